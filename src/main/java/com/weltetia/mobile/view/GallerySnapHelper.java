/*
 * Keeps a fling from skipping more than one item by clamping the parent's snap target around the
 * currently snapped view.
 */
package com.weltetia.mobile.view;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 * 横向列表滑动停止时，一次最多翻过一项并停在最近的一项
 */
public class GallerySnapHelper extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        android.view.View current = findSnapView(layoutManager);
        // Without a target or a view to measure from, the parent's choice stands.
        if (target == RecyclerView.NO_POSITION || current == null) {
            return target;
        }
        int position = layoutManager.getPosition(current);
        // Clamps the target to within one position of the current view; for example, with current
        // 5, target 9 gives 6 and target 2 gives 4.
        return Math.max(position - 1, Math.min(position + 1, target));
    }
}
