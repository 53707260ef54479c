/*
 * Tells the hosting screen when a drag starts and ends, and when an item enters, leaves or is
 * dropped in the delete area.
 */
package com.weltetia.mobile.view.draghelper;

import android.support.v7.widget.RecyclerView;

/**
 * 拖拽和删除区域的事件
 */
public interface OnDragListener {

    /**
     * 拖拽的条目进入（true）或离开（false）删除区域
     */
    void deleteArea(boolean isDelete);

    /**
     * 条目在删除区域内松开
     */
    void deleteItem(RecyclerView.ViewHolder viewHolder);

    void startDrag();

    void clearView();
}
