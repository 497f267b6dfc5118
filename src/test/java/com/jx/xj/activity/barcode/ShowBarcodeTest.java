/*
 * Checks that ShowBarcodeActivity draws its barcodeContent extra as a QR code that zxing reads
 * back exactly. It also checks that a tap on the image or a long enough horizontal swipe finishes
 * the screen.
 */
package com.jx.xj.activity.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jx.xj.AppTestBase;
import com.jx.xj.R;

import org.junit.Test;

import static org.junit.Assert.*;

public class ShowBarcodeTest extends AppTestBase {
    private static final String CONTENT = "2001|王芳|计算机系";

    private ShowBarcodeActivity show() {
        return launch(ShowBarcodeActivity.class, new Intent().putExtra("barcodeContent", CONTENT));
    }

    @Test
    public void showsDecodableQrCodeAndTapCloses() throws Exception {
        ShowBarcodeActivity a = show();
        ImageView image = a.findViewById(R.id.iv_qr_image);
        // The image's pixels pass through zxing's luminance source and hybrid binarizer, so the
        // reader decodes the drawn code itself, non-ASCII text included.
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        assertEquals(CONTENT, new QRCodeReader().decode(bitmap).getText());
        image.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void onlyALongHorizontalSwipeCloses() {
        ShowBarcodeActivity a = show();
        // A 100-pixel drag keeps the screen open and a 200-pixel drag closes it, so the close
        // threshold lies between the two.
        swipe(a, 100);
        assertFalse(a.isFinishing());
        swipe(a, 200);
        assertTrue(a.isFinishing());
    }

    /** A finger drags right by dx across the screen's top edge, above the image. */
    private static void swipe(ShowBarcodeActivity a, float dx) {
        long t = SystemClock.uptimeMillis();
        // Down, one move at half the distance and up at the full distance are sent to the decor
        // view at y = 5, each 100 ms apart.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10 + dx / 2, 5, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10 + dx, 5, 0));
        idle();
    }
}
