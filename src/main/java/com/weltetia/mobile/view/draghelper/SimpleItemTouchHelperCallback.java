/*
 * Drives drag sorting for ItemTouchHelper and adds a delete zone below the list. While dragging,
 * onChildDraw checks whether the item's bottom edge has passed the RecyclerView's bottom, and
 * setInDeleteArea reports only changes of that state. On release, clearView deletes the item
 * through OnDragListener if it was still in the zone, then resets. Moves go to the adapter unless
 * the source or target position is filtered.
 */
package com.weltetia.mobile.view.draghelper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格中拖拽排序；拖到列表底边以下（删除区域）松开即删除。过滤的位置不能拖动，也不能被占用。
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    private OnDragListener mOnDragListener;
    /**
     * Adapter positions that can't be dragged or dropped on. filterPosition replaces the list by
     * reference, so later changes to the passed list apply here too.
     */
    private List<Integer> mFilterPositions = new ArrayList<>();
    /**
     * Whether the dragged item is over the delete area; reset at drag start and after release.
     */
    private boolean mInDeleteArea;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        mOnDragListener = onDragListener;
    }

    public void filterPosition(List<Integer> positions) {
        mFilterPositions = positions;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging starts only when the host calls startDrag on the ItemTouchHelper, for example
        // from a handle's touch.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (mFilterPositions.contains(viewHolder.getAdapterPosition())) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // All four drag directions suit a grid; swipe flags are 0, so items can't be swiped away.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing a filtered target keeps the fixed items in place.
        if (mFilterPositions.contains(target.getAdapterPosition())) {
            return false;
        }
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Clears delete-area state left from a previous drag before reporting the new one.
            mInDeleteArea = false;
            if (mOnDragListener != null) {
                mOnDragListener.startDrag();
            }
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            // The item is in the delete area once its bottom plus the drag offset reaches the
            // list's height; for example, bottom 900 and dY 150 give 1050, which is at least a
            // height of 1000. This is checked only while the finger is down, so the settle
            // animation doesn't change the state.
            setInDeleteArea(viewHolder, viewHolder.itemView.getBottom() + dY >= recyclerView.getHeight());
        }
    }

    void setInDeleteArea(RecyclerView.ViewHolder viewHolder, boolean inDeleteArea) {
        // Listeners are told only when the state changes, not on every drawn frame.
        if (inDeleteArea != mInDeleteArea) {
            mInDeleteArea = inDeleteArea;
            if (mOnDragListener != null) {
                mOnDragListener.deleteArea(inDeleteArea);
            }
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ((ItemTouchHelperViewHolder) viewHolder).onItemDeleted(inDeleteArea);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        if (mOnDragListener != null) {
            // The drop counts as a delete only if the last active frame was in the area.
            if (mInDeleteArea) {
                mOnDragListener.deleteItem(viewHolder);
            }
            mOnDragListener.deleteArea(false);
            mOnDragListener.clearView();
        }
        // Resets the state so the next drag starts outside the delete area.
        mInDeleteArea = false;
    }
}
