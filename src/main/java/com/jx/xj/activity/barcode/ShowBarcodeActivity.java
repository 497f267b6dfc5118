/*
 * Shows a QR code for the text in the barcodeContent extra, hosted in ShowBarcodeFragment with
 * tap-to-close turned on, and closes itself when the user swipes horizontally.
 */
package com.jx.xj.activity.barcode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.jx.xj.R;

public class ShowBarcodeActivity extends AppCompatActivity {
    /**
     * Minimum horizontal travel between touch down and touch up, in the pixel units
     * MotionEvent.getX reports, for the screen to close.
     */
    static final int MIN_DISTANCE = 150;

    private float x1,x2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_barcode);

        String barcodeContent = getIntent().getStringExtra("barcodeContent");
        Fragment fragment = ShowBarcodeFragment.newInstance(barcodeContent,true);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_show_barcode_fl,fragment).commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            {
                x2 = event.getX();
                // Direction is ignored: a 200-pixel move left or right exceeds 150 and finishes
                // the activity, while a 100-pixel move does not.
                float deltaX = x2 - x1;
                if (Math.abs(deltaX) > MIN_DISTANCE)
                {
                    this.finish();
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

}
