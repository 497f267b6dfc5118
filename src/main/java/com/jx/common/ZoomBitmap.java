package com.jx.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片缩放
 */
public class ZoomBitmap {

    /**
     * The bitmap scaled to newWidth x newHeight pixels.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * The bitmap scaled so that its longer side is maxSize, keeping the ratio.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width > height) {
            height = Math.max(1, (int) ((long) height * maxSize / width));
            width = maxSize;
        } else {
            width = Math.max(1, (int) ((long) width * maxSize / height));
            height = maxSize;
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
