// Replacement of SwipeToLoadLayout 1.0.x's load-more listener, written for this project's callers.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
