// Replacement of SwipeToLoadLayout 1.0.x: a plain vertical layout whose header or footer shows while a pull at either end of the target refreshes or loads more; written for this project's callers.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds exactly three children, taken by position: the refresh header, the target (e.g. a RecyclerView) and
 * the load-more footer. The header and footer are hidden while idle.
 */
public class SwipeToLoadLayout extends LinearLayout {
    private final float mTriggerDistance;
    private View mHeader;
    private View mTarget;
    private View mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /** A drag starts at most one refresh or load-more. */
    private boolean mArmed;
    /** Where the current drag last found the target able to scroll up, and down. */
    private float mTopY;
    private float mBottomY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTriggerDistance = 48 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = getChildAt(0);
        mTarget = getChildAt(1);
        mFooter = getChildAt(2);
        LayoutParams params = (LayoutParams) mTarget.getLayoutParams();
        params.height = 0;
        params.weight = 1;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    /** A pull down by the trigger distance past the target's top refreshes; a pull up past its end loads more. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mArmed = true;
            mTopY = y;
            mBottomY = y;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mArmed) {
            if (mTarget.canScrollVertically(-1)) {
                mTopY = y;
            }
            if (mTarget.canScrollVertically(1)) {
                mBottomY = y;
            }
            if (mRefreshEnabled && y - mTopY > mTriggerDistance) {
                mArmed = false;
                setRefreshing(true);
            } else if (mLoadMoreEnabled && mBottomY - y > mTriggerDistance) {
                mArmed = false;
                setLoadingMore(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /** true, when enabled and idle, shows the header and calls onRefresh; false hides the header. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && (!mRefreshEnabled || mRefreshing || mLoadingMore)) {
            return;
        }
        mRefreshing = refreshing;
        mHeader.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /** true, when enabled and idle, shows the footer and calls onLoadMore; false hides the footer. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore && (!mLoadMoreEnabled || mRefreshing || mLoadingMore)) {
            return;
        }
        mLoadingMore = loadingMore;
        mFooter.setVisibility(loadingMore ? VISIBLE : GONE);
        if (loadingMore && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }
}
