/*
 * Shows the user's own photo in a square crop view, lets them replace it by taking a picture or
 * choosing an image, and uploads a shrunken crop as their photo. onCreate wires the buttons, then
 * calls initCropView before loadMyPhoto, because loading calls showMyPhoto, which needs the crop
 * views. loadMyPhoto fixes the per-user file name and cache path that onActivityResult and update
 * use later. It shows the cached copy or downloads one. onActivityResult copies a new picture onto
 * that path and redisplays it. update crops, resizes, saves and uploads the thumbnail, then
 * finishes with RESULT_OK only when the server reports success.
 */
package com.jx.xj.activity.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jx.client.Client;
import com.jx.common.CacheUtils;
import com.jx.common.DialogFactory;
import com.jx.common.Utils;
import com.jx.common.ZoomBitmap;
import com.jx.common.takephotos.PhotoUtil;
import com.jx.xj.R;
import com.jx.xj.activity.BaseActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.data.Account;
import com.jx.xj.data.entity.com_bool_entity;
import com.kevin.crop.util.BitmapLoadUtils;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.UCropView;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class UploadMyPhotoActivity extends BaseActivity implements View.OnClickListener {
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";

    private UCropView mUCropView;
    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;
    /**
     * Per-user photo file name, thumbnail name and full cache path; all three are set in
     * loadMyPhoto and read by onActivityResult and update.
     */
    private String mMyPhotoFile;
    private String mMyPhotoFilePath;
    private String mMyPhotoFileSmall;

    private CacheUtils mCacheUtils;
    private String mFileName;

    /**
     * Starts the camera or gallery with request codes 1 and 2, which onActivityResult matches.
     */
    private PhotoUtil mPhotoUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_my_photo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ImageButton btnTakePhoto = (ImageButton) findViewById(R.id.btn_take_photo);
        btnTakePhoto.setOnClickListener(this);

        ImageButton btnSelectFile = (ImageButton) findViewById(R.id.btn_select_file);
        btnSelectFile.setOnClickListener(this);

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        initCropView();

        loadMyPhoto();

        mPhotoUtil = new PhotoUtil(this);
    }

    private void hint (){
        String msg = "此处上传的照片，将用于相关业务过程的用户识别和验证，请选择或拍摄一张本人的正面照片，并保证头像清晰可见。";
        DialogFactory.messageDialog(this, "提示", msg);
    }

    private void loadMyPhoto() {
        mCacheUtils = new CacheUtils(this);

        // Names depend only on the user id; for user id 42 this gives "xj_42.jpg" and
        // "thumbnail_xj_42.jpg".
        mMyPhotoFile = "xj_" + Client.getClient().getUserId() +".jpg";
        mMyPhotoFileSmall = "thumbnail_" + mMyPhotoFile;
        // A non-null result means a cached copy already exists and is shown without a download.
        mMyPhotoFilePath = mCacheUtils.getFile(mMyPhotoFile);

        if (mMyPhotoFilePath != null) {
            showMyPhoto(mMyPhotoFilePath);
        } else {
            // The expected path is set before the download, so later camera and gallery copies
            // have a target even if the download fails.
            mMyPhotoFilePath = mCacheUtils.appCacheDir + mMyPhotoFile;
            Account account = new Account();
            account.getMyPhoto(mMyPhotoFile, new FileCallback(mMyPhotoFile) {

                @Override
                public void onSuccess(File file, Call call, Response response) {
                    // The downloaded file is copied into the cache under the same name, and the
                    // returned path is what gets displayed.
                    String filePath = mCacheUtils.cacheFile(file, mMyPhotoFile);
                    if (filePath != null) {
                        showMyPhoto(filePath);
                    } else {
                        Toast.makeText(getApplicationContext(), "不能写入本地存储卡，获取照片失败。", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                }

            }, this);
        }
    }

    private void initCropView() {
        mUCropView = (UCropView) findViewById(R.id.weixin_act_ucrop);

        mGestureCropImageView = mUCropView.getCropImageView();
        mOverlayView = mUCropView.getOverlayView();
        mGestureCropImageView.setScaleEnabled(true);
        mGestureCropImageView.setRotateEnabled(false);

        // Setup for a rectangular, frame-only overlay with a translucent dark dimming colour;
        // scaling is enabled and rotation is disabled, so the crop depends only on pan and zoom.
        mOverlayView.setDimmedColor(Color.parseColor("#AA000000"));
        mOverlayView.setOvalDimmedLayer(false);
        mOverlayView.setShowCropFrame(true);
        mOverlayView.setShowCropGrid(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // The rect and circle items only switch the overlay's dimmed shape and invalidate it
            // to redraw; both then fall through to the superclass.
            case R.id.action_rect:
                mOverlayView.setOvalDimmedLayer(false);
                mOverlayView.invalidate();
                break;
            case R.id.action_circle:
                mOverlayView.setOvalDimmedLayer(true);
                mOverlayView.invalidate();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                update();
                break;
            }
            case R.id.btn_take_photo: {
                mPhotoUtil.takePicture(1);
                break;
            }
            case R.id.btn_select_file: {
                mPhotoUtil.selectPicture(2);
                break;
            }
            case R.id.btn_cancel: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the current photo stays in the crop view.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Uri selectedImageUri = data.getData();
                    String selectedPath = Utils.getRealPathFromURI(UploadMyPhotoActivity.this, selectedImageUri);
                    // A picked image that its app gives no file path for cannot be copied.
                    if (selectedPath == null) {
                        Toast.makeText(getApplicationContext(), "不能读取所选照片。", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The chosen image is copied into the cache under the per-user name, then
                    // reloaded from mMyPhotoFilePath.
                    mCacheUtils.copyFile(selectedPath, mMyPhotoFile);
                    showMyPhoto(mMyPhotoFilePath);
                    break;
                case 1:
                    // The capture path is cleared after a successful copy, so a later result is
                    // handled only if PhotoUtil records a new path.
                    if (mPhotoUtil.mCurrentPhotoPath != null) {
                        try {
                            mCacheUtils.copy(mPhotoUtil.mCurrentPhotoPath, mMyPhotoFilePath);
                            showMyPhoto(mMyPhotoFilePath);
                            mPhotoUtil.mCurrentPhotoPath = null;

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "保存照片失败。", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Loads the file into the crop view and sets a fixed target ratio and result size; any
     * exception is printed and swallowed, leaving the view visible without an error message.
     */
    private void showMyPhoto(String myPhotoFile) {
        try {
            mUCropView.setVisibility(View.VISIBLE);

            File file = new File(myPhotoFile);
            mGestureCropImageView.setImageUri(Uri.fromFile(file));

            float ratioX = 1;
            float ratioY = 1;
            // With both ratios at 1 the target aspect ratio is 1.0, a square crop frame.
            if (ratioX > 0 && ratioY > 0) {
                mGestureCropImageView.setTargetAspectRatio(ratioX / ratioY);
            } else {
                mGestureCropImageView.setTargetAspectRatio(0.0F);
            }

            // Caps the bitmap returned by cropImage at 512 by 512.
            int maxX = 512;
            int maxY = 512;
            mGestureCropImageView.setMaxResultImageSizeX(maxX);
            mGestureCropImageView.setMaxResultImageSizeY(maxY);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Crops the visible region, resizes it through ZoomBitmap with 96, writes it as a JPEG at full
     * quality to the thumbnail file, and uploads that single file.
     */
    private void update() {
        String smallFile = mCacheUtils.appCacheDir + mMyPhotoFileSmall;
        FileOutputStream out = null;
        Bitmap resultBitmap = mGestureCropImageView.cropImage();

        if (resultBitmap != null) {
            try {
                File file = new File(mCacheUtils.appCacheDir, mMyPhotoFileSmall);
                // Any earlier thumbnail is removed first so the stream writes a fresh file.
                if (file.exists()) {
                    file.delete();
                }
                out = new FileOutputStream(file);
                resultBitmap = ZoomBitmap.getResizedBitmap(resultBitmap, 96);
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // The bitmap is recycled once written; the upload sends the file, not the bitmap.
                resultBitmap.recycle();

                ArrayList<String> myPhotoFiles = new ArrayList<String>();
                myPhotoFiles.add(smallFile);

                Account account = new Account();

                // The dialog callback shows a progress message during the upload; a false result
                // keeps the activity open so the user can retry.
                account.uploadMyPhoto(myPhotoFiles, new DialogCallback<com_bool_entity>(this, "正在上传照片...") {
                    @Override
                    public void onSuccess(com_bool_entity result, Call call, Response response) {
                        try {
                            if (result.getResult()) {
                                setResult(RESULT_OK, new Intent());
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "上传照片失败。", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, this);
            } catch (Exception ex) {
                // Any failure while writing the thumbnail gets the same crop-failed message as a
                // null crop, and the finally block closes the stream in both cases.
                Toast.makeText(getApplicationContext(), "剪切失败。", Toast.LENGTH_SHORT).show();
            } finally {
                BitmapLoadUtils.close(out);
            }
        } else {
            Toast.makeText(getApplicationContext(), "剪切失败。", Toast.LENGTH_SHORT).show();
        }
    }
}
