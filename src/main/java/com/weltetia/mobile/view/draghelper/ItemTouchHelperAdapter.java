/*
 * Lets the adapter move an item between positions or remove one.
 */
package com.weltetia.mobile.view.draghelper;

/**
 * 拖拽排序和删除的数据
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
