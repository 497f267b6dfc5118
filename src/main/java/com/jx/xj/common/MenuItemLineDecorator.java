/*
 * A RecyclerView decoration that reserves a strip of `space` pixels under every row, plus one
 * above the first row, and paints separators into it. onDraw walks the visible children and picks
 * a full-width gray line or a line indented at x=110 (white before it) depending on whether the
 * row is last or borders a title row. Title rows are the rows whose JxMenuAdapter view type equals
 * Constants.ATTACHMENT_TYPE_UNKNOW.
 */
package com.jx.xj.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jx.common.JxMenuAdapter;

/** Menu 中使用每行预制区域的灰色装饰器
 *
 */
public class MenuItemLineDecorator extends RecyclerView.ItemDecoration {
    /**
     * Height in pixels of the gap reserved in getItemOffsets and filled in drawVertical.
     */
    private int space = 2;
    private Paint paint;

    public MenuItemLineDecorator(){
        this.space = space;
        createPaint();
    }

    private void createPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only adapter position 0 gets a top gap, so the list has room for a line above its first
        // row; every row gets a bottom gap.
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.top = space;
        }
        outRect.bottom = space;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        float left = 0;
        float right = parent.getMeasuredWidth();

        final int childSize = parent.getChildCount();
        for(int i = 0; i < childSize; i ++ ){
            // The adapter is cast to JxMenuAdapter, so this decorator only works on lists backed
            // by that adapter; a different adapter throws ClassCastException here.
            JxMenuAdapter adapter = (JxMenuAdapter)parent.getAdapter();
            // Children are only the rows on screen, so i is a child index while position is the
            // adapter position used to look up view types of neighbours.
            final int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            if(adapter.getItemViewType(position) == Constants.ATTACHMENT_TYPE_UNKNOW) // 说明是标题,不必预留空间
                continue;
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The separator starts right under the child and its bottom margin. With space 2, a
            // child bottom of 100 and no margin, top=100 and bottom=102.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + space;
            if (i ==childSize - 1) {  //如果是最后一个子项
                paint.setColor(Color.parseColor("#D3D3D3"));
                // The last visible row gets a full-width gray line one pixel shorter than the gap
                // (100 to 101 in the example above).
                canvas.drawRect(left,top,right,bottom-1,paint);
            } else if(i< childSize - 1 && adapter.getItemViewType(position + 1) == Constants.ATTACHMENT_TYPE_UNKNOW){ // 说明是标题，画灰色
                paint.setColor(Color.parseColor("#D3D3D3"));
                canvas.drawRect(left,top,right,bottom-1,paint);
            } else {
                paint.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawRect(left,top,110,bottom,paint);
                paint.setColor(Color.parseColor("#D3D3D3"));
                canvas.drawRect(110,top,right,bottom,paint);
            }

            // The first visible row, when it is not the only one, also gets a gray line along its
            // top edge, starting one pixel above it.
            if (i == 0 && i != childSize - 1) {
                int top1 = child.getTop() + params.topMargin;
                int bottom1 = top1 + space;
                paint.setColor(Color.parseColor("#D3D3D3"));
                canvas.drawRect(left, top1 - 1, right, bottom1, paint);
            }
            // A row directly after a title row gets the same gray top line, separating it from the
            // title.
            if(i > 0 && adapter.getItemViewType(position - 1) == Constants.ATTACHMENT_TYPE_UNKNOW){
                int top2 = child.getTop() + params.topMargin;
                int bottom2 = top2 + space;
                paint.setColor(Color.parseColor("#D3D3D3"));
                canvas.drawRect(left, top2 - 1, right, bottom2, paint);
            }
        }
    }
}
