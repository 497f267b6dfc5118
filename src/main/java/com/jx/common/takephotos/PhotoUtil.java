/*
 * Wraps the system camera and gallery pickers for one FragmentActivity, whose onActivityResult
 * receives the outcome under the caller's request code. takePicture asks getAlbumDir for the album
 * directory and lets createImageFile make a uniquely named JPEG there. It then hands that file's
 * Uri to the camera as the output target and keeps its absolute path in mCurrentPhotoPath.
 * deleteCurrent later removes whatever file that path names, so it acts only after a takePicture
 * on the same instance.
 */
package com.jx.common.takephotos;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.jx.xj.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *	对照相机和相册进行简单的封装的工具类
 *	该类必须在activity中使用，在使用该类前必须先检查手机上有无存储卡。
 *	操作步骤：
 *	1、重写activity中的onActivityResult( ) 方法，在此方法中获取图片，并进行显示或者其他需要的操作。
 *	2、在任意需要的方法中调用 takePicture( ) 、selectPicture( ) 和 deleteCurrent( ) 方法即可（其中必须传递一个activity）。
 *
 *	说明：1、调用 takePicture( ) 方法时，通过 intent 传递额外数据 output（目的是保存原始图片）
 *	      2、调用 takePicture( ) 方法时，会对 mCurrentPhotoPath 进行赋值，保存当前被操作图片的绝对路径。
 *
 *
 *	*/

public class PhotoUtil {

    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;  //获取 SDcard 文件操作类
    public String mCurrentPhotoPath;                                      //当前图片路径
    private FragmentActivity mActivity;                                   //该类必须在activity中使用

    //文件名称相关，此处尚未提供可以外部配置的接口
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";

    /**
     * The factory is chosen once by SDK level and is then used by getAlbumDir for every capture.
     */
    public PhotoUtil(FragmentActivity context){
        mActivity = context;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
            //SDK版本在2.2以上（含2.2）
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        }else{
            //SDK版本在2.2以下
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }
    }
    /**
     * 获取相册路径
     * @return 相册目录，无法获取时为 null
     */
    private File getAlbumDir(){
        File storageDir = null;
        // Without mounted external storage the user is warned and null is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir("xj");
            if (storageDir != null) {
                // mkdirs returns false both on failure and when the directory already exists, so
                // only a directory that is still missing counts as an error.
                if (! storageDir.mkdirs()) {
                    if (! storageDir.exists()){
                        Toast.makeText(mActivity, "SD卡无法获取读写权限，请检查SD卡是否正确连接到手机，或在设置中确认校迹拥有SD卡的读写权限。", Toast
                                .LENGTH_SHORT).show();
                        Log.d("xj", "failed to create directory");
                        return null;
                    }
                }
            }
        } else {
            Toast.makeText(mActivity, "SD卡无法获取读写权限，请检查SD卡是否正确连接到手机，或在设置中确认校迹拥有SD卡的读写权限。", Toast
                    .LENGTH_SHORT).show();
            Log.v(mActivity.getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }

    /**
     *	生成存放图片的File
     * 	@return	生成的File对象
     *
     *	PS：调用此方法后，会对变量mCurrentPhotoPath赋值
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        // createTempFile inserts a unique number between the prefix and the .jpg suffix, so two
        // captures in the same second still get different names. A null album directory makes it
        // use the system default temporary directory.
        File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
        mCurrentPhotoPath = imageF.getAbsolutePath();
        return imageF;
    }

    /**
     * 启动系统相机
     * @param requestCode	通过此code校验来源
     * PS：调用此方法后，会对变量mCurrentPhotoPath赋值
     */
    public void takePicture(int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File f = createImageFile();
            mCurrentPhotoPath = f.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(f));
        } catch (IOException e) {
            e.printStackTrace();
            // When file creation fails the path is cleared, so deleteCurrent does nothing, and the
            // camera is still started below without an output target.
            mCurrentPhotoPath = null;
        }
        mActivity.startActivityForResult(takePictureIntent, requestCode);
    }

    /**
     * 选择指定路径图片
     * @param requestCode	通过此code校验来源
     */
    public void selectPicture(int requestCode){
        //初始化调用相册intent
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        mActivity.startActivityForResult(photoPickerIntent, requestCode);
    }

    /**
     * 删除当前图片
     */
    public void deleteCurrent(){
        // A null path, from no capture yet or a failed file creation, means there is nothing to
        // delete; the boolean result of delete is ignored.
        if (mCurrentPhotoPath == null) return;
        File file = new File(mCurrentPhotoPath);
        file.delete();
    }
}
