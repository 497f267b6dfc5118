// Replacement of SwipeToLoadLayout 1.0.x's refresh listener, written for this project's callers.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
