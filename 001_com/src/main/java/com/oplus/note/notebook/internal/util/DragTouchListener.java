/*
 * Touch handler for a drag handle that starts an ItemTouchHelper drag for its row as soon as a
 * finger goes down.
 */
package com.oplus.note.notebook.internal.util;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class DragTouchListener implements View.OnTouchListener {
    public final ItemTouchHelper itemTouchHelper;
    public final DragItemViewHolder holder;

    public DragTouchListener(ItemTouchHelper itemTouchHelper, DragItemViewHolder dragItemViewHolder) {
        this.itemTouchHelper = itemTouchHelper;
        this.holder = dragItemViewHolder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 0 is MotionEvent.ACTION_DOWN; with a null helper the touch is ignored.
        if (event.getAction() == 0) {
            ItemTouchHelper itemTouchHelper = this.itemTouchHelper;
            if (itemTouchHelper != null) {
                itemTouchHelper.startDrag(this.holder);
            }
        }
        // Every event is reported as handled, so the handle consumes all touches and its view's
        // own touch handling never runs.
        return true;
    }
}
