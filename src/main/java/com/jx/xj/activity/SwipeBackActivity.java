package com.jx.xj.activity;

import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A screen that closes on a swipe to the right that starts at the left edge, or on the Up arrow.
 * Only touches starting at the edge are watched, so tabs, lists, search and web views keep their
 * own horizontal gestures.
 */
public class SwipeBackActivity extends BaseActivity {
    private static final int EDGE_WIDTH_DP = 20;
    private static final int MIN_DISTANCE_DP = 100;

    private float mDownX;
    private float mDownY;
    private boolean mFromEdge;
    private boolean mSwiping;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mFromEdge = mDownX < EDGE_WIDTH_DP * density;
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFromEdge && !mSwiping) {
                    float dx = ev.getX() - mDownX;
                    float dy = Math.abs(ev.getY() - mDownY);
                    int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                    if (dx > slop && dx > dy * 2) {
                        // From here the gesture is ours: the views under the finger get a cancel.
                        mSwiping = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (dy > slop) {
                        mFromEdge = false;
                    }
                }
                if (mSwiping) return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && ev.getX() - mDownX > MIN_DISTANCE_DP * density) {
                        finish();
                    }
                    return true;
                }
                break;
            default:
                if (mSwiping) return true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
