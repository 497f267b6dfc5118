/*
 * Shows attachments chosen for upload in a RecyclerView and picks each row's layout from the
 * attachment's type. Image rows show a scaled preview decoded from the attachment's path; every
 * other type gets the audio row layout. Both image and audio rows wire their picture and their
 * delete button to the single OnItemClickListener, passing the bound position and attachment. The
 * listener therefore tells the two actions apart by the clicked view. It must be set before rows
 * are bound, because binding attaches click handlers only when a listener is present.
 */
package com.jx.xj.activity.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jx.common.Utils;
import com.jx.common.ZoomBitmap;
import com.jx.xj.R;
import com.jx.xj.common.Constants;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.message.sys_attachment_upload;

import java.util.List;

public class UploadAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    /**
     * Static, so it is shared by every instance, and each new adapter overwrites it with a width
     * from its own context.
     */
    public static int mItemWidth;
    private OnItemClickListener<sys_attachment_upload> mOnItemClickListener;

    private List<sys_attachment_upload> mAttachments;

    public UploadAttachmentAdapter(Context context, List<sys_attachment_upload> attachments) {
        mContext = context;
        mAttachments = attachments;
        // Full screen width in pixels minus Utils.dip2px(45.0F); on a 1080-pixel-wide screen that
        // is 1080 minus the converted 45.
        mItemWidth = context.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(45.0F);
    }

    public void setOnItemClickListener(OnItemClickListener<sys_attachment_upload> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder;
        // Only the image type gets the image layout; audio and any other type value get the audio
        // row.
        if (viewType == Constants.ATTACHMENT_TYPE_IMAGE) {
            View rowView = layoutInflater.inflate(R.layout.row_attachment_upload_image, parent, false);
            holder = new ImagetHolder(rowView);
        } else {
            View view = layoutInflater.inflate(R.layout.row_attachment_upload_audio, parent, false);
            holder = new AudioHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the attachment's own type value, so its numbers must match the
        // Constants checked in onCreateViewHolder and onBindViewHolder.
        return mAttachments.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        final sys_attachment_upload attachment = mAttachments.get(position);
        // Only the image and audio types are bound; a row of any other type keeps the audio layout
        // with no data and no click handlers.
        switch (viewType){
            case Constants.ATTACHMENT_TYPE_IMAGE: // image attachment
                ImagetHolder imgHolder = (ImagetHolder) holder;
                imgHolder.bindData(mAttachments.get(position));

                // Handlers are attached only if a listener exists at bind time; a listener set
                // later takes effect only for rows bound after that.
                if (mOnItemClickListener != null){
                    imgHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(position, attachment, v);
                        }
                    });

                    // Delete reports the same position and attachment as a tap on the picture;
                    // only the view passed as v differs.
                    imgHolder.ibDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(position, attachment, v);
                        }
                    });

                }

                break;
            case Constants.ATTACHMENT_TYPE_AUDIO: // audio attachment
                AudioHolder audioHolder = (AudioHolder) holder;
                audioHolder.bindData(mAttachments.get(position));

                if (mOnItemClickListener != null){
                    audioHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(position, attachment, v);
                        }
                    });

                    // As with image rows, the listener tells delete from a tap on the picture only
                    // by v.
                    audioHolder.ibDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(position, attachment, v);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mAttachments.size();
    }

    /**
     * ViewHolder class for the audio attachment
     */
    static class AudioHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        ImageButton ibDelete;

        public AudioHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.audio_attachment);
            ibDelete = (ImageButton) itemView.findViewById(R.id.btn_delete);
        }

        void bindData(sys_attachment_upload model) {
        }
    }

    /**
     * ViewHolder class for the image attachment
     */
    static class ImagetHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        ImageButton ibDelete;

        public ImagetHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.img_attachment);
            ibDelete = (ImageButton)itemView.findViewById(R.id.btn_delete);
        }

        void bindData(sys_attachment_upload model) {
            // decodeFile returns null when the file is gone or cannot be decoded; such a row shows
            // no preview but can still be deleted. The whole image is decoded before scaling.
            Bitmap bitmap = BitmapFactory.decodeFile(model.getPath());
            if (bitmap == null) {
                ivImage.setImageDrawable(null);
                return;
            }
            // Float values keep the sixteenth fractional: a 1000 by 750 image passes 62.5 and
            // 46.875 to ZoomBitmap.zoomImage instead of integer-divided 62 and 46.
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            ivImage.setImageBitmap(ZoomBitmap.zoomImage(bitmap, width / 16, height / 16));
        }
    }

}
