/*
 * Lists message attachments, drawing each as a scaled image, a file name or a progress bar.
 * getAttachmentType maps a file extension to one of the Constants attachment types. That type
 * decides both how a row is drawn and which rows get a click handler. AttachmentHolder.bindData
 * shows a progress bar while a path is null; otherwise it decodes image files and sizes them to
 * the screen width, or shows the file name for any other type. Tapping an image gathers all image
 * paths and opens ImageViewPagerActivity at the tapped one.
 */
package com.jx.xj.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jx.common.ImageViewPagerActivity;
import com.jx.common.Utils;
import com.jx.common.ZoomBitmap;
import com.jx.xj.R;
import com.jx.xj.common.Constants;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.message.sys_attachment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by all instances and overwritten by each new adapter. The static
     * holder's bindData reads it to open files.
     */
    private static Context mContext;
    private List<sys_attachment> mAttachments;
    /**
     * Screen width in pixels, set in the constructor. Because it is public and static, the last
     * adapter created decides the width used to size images.
     */
    public static int mItemWidth;

    private OnItemClickListener<sys_attachment> mOnItemClickListener;


    public AttachmentAdapter(Context context, List<sys_attachment> attachments) {
        mContext = context;
        mAttachments = attachments;
        mItemWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 根据文件后缀名获取文件类型
     *
     * @param attachment
     * @return
     */
    public static int getAttachmentType(sys_attachment attachment) {
        // Any extension not matched below keeps this unknown type.
        int result = Constants.ATTACHMENT_TYPE_UNKNOW;
        // Matching ignores case, so ".JPG" counts as an image, but the dot is required: "jpg"
        // without it falls to the default.
        String fileType = attachment.getFileType().toLowerCase();
        switch (fileType) {
            case ".doc":
            case ".docx":
                result = Constants.ATTACHMENT_TYPE_DOC;
                break;
            case ".ppt":
            case ".pptx":
                result = Constants.ATTACHMENT_TYPE_PPT;
                break;
            case ".xls":
            case ".xlsx":
                result = Constants.ATTACHMENT_TYPE_XLS;
                break;
            case ".pdf":
                result = Constants.ATTACHMENT_TYPE_PDF;
                break;
            case ".jpg":
            case ".jpeg":
            case ".png":
                result = Constants.ATTACHMENT_TYPE_IMAGE;
                break;
            default: {
                break;
            }
        }
        return result;
    }

    public void setOnItemClickListener(OnItemClickListener<sys_attachment> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new AttachmentHolder(inflater.inflate(R.layout.row_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttachmentHolder attachmentHolder = (AttachmentHolder) holder;
        final sys_attachment model = mAttachments.get(position);
        attachmentHolder.bindData(model);

        // Only image rows get a click handler; other types have no case here, so nothing is
        // attached.
        switch (getAttachmentType(model)) {
            case Constants.ATTACHMENT_TYPE_IMAGE: {
                attachmentHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageClicked(model.getPath());
                    }
                });
                break;
            }
        }
    }

    /**
     * 图片点击 - 逻辑
     *
     * @param current
     */
    private void imageClicked(String current) {
        // A null path makes the tap do nothing.
        if (current != null) {

            int currentIndex = 0;
            ArrayList<String> images = new ArrayList<String>();
            // Collects image paths in list order and skips those still null, so the viewer pages
            // only through images that are ready.
            for (int i = 0; i < mAttachments.size(); i++) {
                sys_attachment attachment = mAttachments.get(i);
                if (attachment.getPath() != null && getAttachmentType(attachment) == Constants.ATTACHMENT_TYPE_IMAGE) {
                    images.add(attachment.getPath());
                }
            }
            // If a path occurs twice, the later index wins, and if none match, the index stays 0.
            // For example, with attachments [a.jpg, b.pdf, c.png] and c.png tapped, images is
            // [a.jpg, c.png] and current is 1.
            for (int i = 0; i < images.size(); i++) {
                if (current.equals(images.get(i))) {
                    currentIndex = i;
                }
            }
            // 查看图片
            Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
            intent.putStringArrayListExtra("images", images);
            intent.putExtra("current", currentIndex);
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return mAttachments.size();
    }

    static class AttachmentHolder extends RecyclerView.ViewHolder {
        TextView tvFileName;
        ImageView ivImage;
        ProgressBar progressBar;

        public AttachmentHolder(View itemView) {
            super(itemView);
            tvFileName = (TextView) itemView.findViewById(R.id.attachment_fileName);
            ivImage = (ImageView) itemView.findViewById(R.id.attachment_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }

        void bindData(sys_attachment model) {
            // Every view is hidden first because holders are recycled, and each branch below then
            // shows only the view it needs.
            tvFileName.setVisibility(View.GONE);
            ivImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            if (model.getPath() == null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                switch (getAttachmentType(model)) {
                    case Constants.ATTACHMENT_TYPE_IMAGE: {
                        ivImage.setVisibility(View.VISIBLE);
                        // The path is read as a local file through a file Uri.
                        Uri uri = Uri.fromFile(new File(model.getPath()));
                        Bitmap bitmap = null;
                        // try-with-resources closes the stream. An IOException, or data that
                        // decodeStream cannot decode, leaves bitmap null.
                        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap == null) {
                            // A missing or undecodable file is shown by name, as other files are.
                            ivImage.setVisibility(View.GONE);
                            tvFileName.setVisibility(View.VISIBLE);
                            tvFileName.setText(model.getFileName());
                            break;
                        }
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // The displayed bitmap is shrunk to an eighth of each side, so 1600x1200
                        // becomes 200x150, while the view itself is sized from the full
                        // dimensions.
                        ivImage.setImageBitmap(ZoomBitmap.zoomImage(bitmap, width / 8, height / 8));
                        // Utils.getHeight receives the full bitmap size and the screen width, and
                        // its result becomes the height of a view as wide as the screen.
                        int newHeight = Utils.getHeight(bitmap.getWidth(), bitmap.getHeight(), mItemWidth);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, newHeight);
                        ivImage.setLayoutParams(params);
                        break;
                    }
                    default: {
                        tvFileName.setVisibility(View.VISIBLE);
                        tvFileName.setText(model.getFileName());
                        break;
                    }
                }
            }
        }
    }

}
