/*
 * Callback for a click on a list item, passing its position, data item and view.
 */
package com.jx.xj.common;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T item,View view);
}
