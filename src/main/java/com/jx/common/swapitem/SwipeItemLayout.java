package com.jx.common.swapitem;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides left to reveal an action. It holds exactly two children: first the
 * content (@id/main, full width), then the action (@id/delete, its own width), laid out to the
 * right of the content. The drag itself comes from OnSwipeItemTouchListener on the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    private Scroller mScroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = getChildAt(0);
        View action = getChildAt(1);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, main.getLayoutParams().height));
        int height = resolveSize(main.getMeasuredHeight(), heightMeasureSpec);
        if (height != main.getMeasuredHeight()) {
            main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        action.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, action.getLayoutParams().width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0);
        View action = getChildAt(1);
        int width = r - l;
        main.layout(0, 0, width, main.getMeasuredHeight());
        action.layout(width, 0, width + action.getMeasuredWidth(), action.getMeasuredHeight());
    }

    private int getActionWidth() {
        return getChildAt(1).getMeasuredWidth();
    }

    private boolean isOpen() {
        return getScrollX() > 0;
    }

    private void dragBy(float dx) {
        mScroller.abortAnimation();
        int x = (int) (getScrollX() + dx);
        scrollTo(Math.max(0, Math.min(getActionWidth(), x)), 0);
    }

    /**
     * After a drag: opens when more than half of the action shows, else closes. Returns whether
     * the row ends open.
     */
    private boolean settle() {
        boolean open = getScrollX() > getActionWidth() / 2;
        smoothScrollTo(open ? getActionWidth() : 0);
        return open;
    }

    private void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * A row removed from the list (recycled or deleted) comes back closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScroller.abortAnimation();
        scrollTo(0, 0);
    }

    /**
     * Sends horizontal drags to the touched row and closes any other open row. Taps are left to
     * the row's children, so clicks on main and delete still reach them.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int mTouchSlop;
        private SwipeItemLayout mTouched;
        private SwipeItemLayout mOpened;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private boolean mDragging;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mTouched = (child instanceof SwipeItemLayout) ? (SwipeItemLayout) child : null;
                    if (mOpened != null && mOpened != mTouched) {
                        if (mOpened.isOpen()) mOpened.close();
                        mOpened = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mTouched != null && !mDragging) {
                        float dx = Math.abs(e.getX() - mDownX);
                        float dy = Math.abs(e.getY() - mDownY);
                        if (dx > mTouchSlop && dx > dy) {
                            // The row's children get a cancel, so the drag is not a click.
                            mDragging = true;
                            mLastX = e.getX();
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
            }
            return mDragging;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mTouched.dragBy(mLastX - e.getX());
                    mLastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mOpened = mTouched.settle() ? mTouched : null;
                    mDragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
