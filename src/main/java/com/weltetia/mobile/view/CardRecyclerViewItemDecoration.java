/*
 * Adds 8dp on the left, right and bottom of every card, and on top of the first card only, so
 * cards are spaced evenly.
 */
package com.weltetia.mobile.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 卡片列表的间距：左右和条目之间留白
 */
public class CardRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converts dp to pixels; for example, at density 2.0 the space is 16 px.
        int space = (int) (8 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, parent.getChildAdapterPosition(view) == 0 ? space : 0, space, space);
    }
}
