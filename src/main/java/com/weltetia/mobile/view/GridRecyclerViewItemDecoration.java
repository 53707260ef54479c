/*
 * Gives every grid cell 2dp on each side, so neighbouring cells end up 4dp apart and the outer
 * edge 2dp.
 */
package com.weltetia.mobile.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的间距
 */
public class GridRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = (int) (2 * view.getResources().getDisplayMetrics().density);
        outRect.set(half, half, half, half);
    }
}
