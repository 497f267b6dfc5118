// Replacement of the crop library's GestureCropImageView (uCrop 1.x API): shows an image with its centred crop in the overlay's frame and crops it; written for this project's callers.
package com.kevin.crop.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.ImageView;

import com.kevin.crop.util.BitmapLoadUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The crop is always the largest centred rectangle of the image at the target aspect ratio (the image's
 * own ratio when that is 0); the image is scaled to fill the overlay's frame with exactly that part.
 */
public class GestureCropImageView extends ImageView {
    /** Longest side an image is loaded at. */
    private static final int MAX_LOAD_SIZE = 2048;

    OverlayView mOverlayView;
    private Bitmap mBitmap;
    private float mTargetAspectRatio;
    private int mMaxResultImageSizeX;
    private int mMaxResultImageSizeY;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    /** This view has no gestures: the crop is fixed by the target ratio. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This view has no gestures: the image is never rotated. */
    public void setRotateEnabled(boolean enabled) {
    }

    /** Loads the image from a file or content Uri, halved until its longest side is at most 2048 pixels. */
    public void setImageUri(Uri uri) throws Exception {
        ContentResolver resolver = getContext().getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            BitmapLoadUtils.close(in);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_LOAD_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = resolver.openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            BitmapLoadUtils.close(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode an image from " + uri);
        }
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        updateFrame();
    }

    /** Width / height of the crop; 0 keeps the image's own ratio. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        updateFrame();
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        mMaxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        mMaxResultImageSizeY = maxResultImageSizeY;
    }

    /** A new bitmap of the crop, scaled down to the max result size; null when no image is loaded. */
    public Bitmap cropImage() {
        if (mBitmap == null) {
            return null;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        float ratio = cropRatio();
        int cropWidth = width;
        int cropHeight = height;
        if ((float) width / height > ratio) {
            cropWidth = Math.max(1, Math.round(height * ratio));
        } else {
            cropHeight = Math.max(1, Math.round(width / ratio));
        }
        float scale = 1;
        if (mMaxResultImageSizeX > 0) {
            scale = Math.min(scale, (float) mMaxResultImageSizeX / cropWidth);
        }
        if (mMaxResultImageSizeY > 0) {
            scale = Math.min(scale, (float) mMaxResultImageSizeY / cropHeight);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(mBitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight, matrix, true);
        // The whole image unscaled comes back as the shown bitmap itself, which the caller may recycle.
        return result == mBitmap ? mBitmap.copy(Bitmap.Config.ARGB_8888, false) : result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame();
    }

    private float cropRatio() {
        return mTargetAspectRatio > 0 ? mTargetAspectRatio : (float) mBitmap.getWidth() / mBitmap.getHeight();
    }

    /** Puts the frame, the largest centred rectangle at the crop ratio within a margin, and fills it with the crop. */
    private void updateFrame() {
        int width = getWidth();
        int height = getHeight();
        if (mBitmap == null || width == 0 || height == 0) {
            return;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        float frameWidth = Math.max(1, width - 2 * margin);
        float frameHeight = Math.max(1, height - 2 * margin);
        float ratio = cropRatio();
        if (frameWidth / frameHeight > ratio) {
            frameWidth = frameHeight * ratio;
        } else {
            frameHeight = frameWidth / ratio;
        }
        float scale = Math.max(frameWidth / mBitmap.getWidth(), frameHeight / mBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - mBitmap.getWidth() * scale) / 2, (height - mBitmap.getHeight() * scale) / 2);
        setImageMatrix(matrix);
        if (mOverlayView != null) {
            mOverlayView.setCropFrame(new RectF((width - frameWidth) / 2, (height - frameHeight) / 2,
                    (width + frameWidth) / 2, (height + frameHeight) / 2));
        }
    }
}
