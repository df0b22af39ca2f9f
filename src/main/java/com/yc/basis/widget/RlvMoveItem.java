package com.yc.basis.widget;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows move by a long press and a drag in dragDirs; no swipe. onMove is the list's to write.
 */
public abstract class RlvMoveItem extends ItemTouchHelper.Callback {
    private final int dragDirs;

    public RlvMoveItem(int dragDirs) {
        this.dragDirs = dragDirs;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(dragDirs, 0);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
