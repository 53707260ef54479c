/*
 * Visual callbacks for a dragged item: picked up, dropped, or over the delete area.
 */
package com.weltetia.mobile.view.draghelper;

/**
 * 拖拽中的条目的反馈
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();

    void onItemDeleted(boolean isCan);
}
