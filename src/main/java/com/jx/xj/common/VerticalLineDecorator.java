package com.jx.xj.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** 列表行之间的灰色分隔线装饰器
 *
 */
public class VerticalLineDecorator extends RecyclerView.ItemDecoration {
    /**
     * Line height in pixels, reserved under every row.
     */
    private int space;
    /**
     * true: lines also above the first row and under the last one; false: only between rows.
     */
    private boolean drawEdges;
    /**
     * Lines between rows start this many pixels from the left; the indent stays white.
     */
    private int leftInset;
    private Paint paint;

    public VerticalLineDecorator(int space, boolean drawEdges) {
        this(space, drawEdges, 0);
    }

    public VerticalLineDecorator(int space, boolean drawEdges, int leftInset) {
        this.space = space;
        this.drawEdges = drawEdges;
        this.leftInset = leftInset;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (drawEdges && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        float left = 0;
        float right = parent.getMeasuredWidth();
        int last = state.getItemCount() - 1;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (drawEdges && position == 0) {
                int bottom = child.getTop() - params.topMargin;
                paint.setColor(Color.parseColor("#D3D3D3"));
                canvas.drawRect(left, bottom - space, right, bottom, paint);
            }

            int top = child.getBottom() + params.bottomMargin;
            if (position == last) {
                // The last row is closed off full width, and only when the edges are drawn.
                if (drawEdges) {
                    paint.setColor(Color.parseColor("#D3D3D3"));
                    canvas.drawRect(left, top, right, top + space, paint);
                }
            } else {
                paint.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawRect(left, top, leftInset, top + space, paint);
                paint.setColor(Color.parseColor("#D3D3D3"));
                canvas.drawRect(leftInset, top, right, top + space, paint);
            }
        }
    }
}
