/*
 * Callback receiving the position of a list item whose delete control was pressed.
 */
package com.jx.common.swapitem;

import java.io.FileNotFoundException;

public interface OnItemDeleteListener {
 void onDeleteClick(int position) throws FileNotFoundException;
}
