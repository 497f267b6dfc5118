// Replacement of the crop library's OverlayView (uCrop 1.x API): dims all but the crop frame and draws the frame, written for this project's callers.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class OverlayView extends View {
    private final RectF mFrame = new RectF();
    private final Path mDimmedPath = new Path();
    private final Paint mDimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mOvalDimmedLayer;
    private boolean mShowCropFrame = true;
    private boolean mShowCropGrid;

    public OverlayView(Context context) {
        super(context);
        mDimmedPaint.setColor(0x8C000000);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setDimmedColor(int color) {
        mDimmedPaint.setColor(color);
    }

    /** true leaves an oval inside the frame undimmed instead of the whole frame. */
    public void setOvalDimmedLayer(boolean oval) {
        mOvalDimmedLayer = oval;
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
    }

    /** The grid splits the frame in thirds each way. */
    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
    }

    /** Set by the crop image view, in this view's coordinates. */
    void setCropFrame(RectF frame) {
        mFrame.set(frame);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFrame.isEmpty()) {
            return;
        }
        mDimmedPath.reset();
        if (mOvalDimmedLayer) {
            mDimmedPath.addOval(mFrame, Path.Direction.CW);
        } else {
            mDimmedPath.addRect(mFrame, Path.Direction.CW);
        }
        mDimmedPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mDimmedPath, mDimmedPaint);
        if (mShowCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = mFrame.left + mFrame.width() * i / 3;
                float y = mFrame.top + mFrame.height() * i / 3;
                canvas.drawLine(x, mFrame.top, x, mFrame.bottom, mLinePaint);
                canvas.drawLine(mFrame.left, y, mFrame.right, y, mLinePaint);
            }
        }
        if (mShowCropFrame) {
            canvas.drawRect(mFrame, mLinePaint);
        }
    }
}
