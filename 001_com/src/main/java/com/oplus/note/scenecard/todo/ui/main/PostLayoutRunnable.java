/*
 * Defers item scaling by one more message-loop pass: it posts a ScaleItemRunnable onto the item
 * view itself with a fresh Rect. That way the measurement runs after the current layout pass has
 * settled.
 */
package com.oplus.note.scenecard.todo.ui.main;

import android.graphics.Rect;
import android.view.View;

import com.oplus.note.scenecard.todo.ui.view.NoteSlideView;

public final class PostLayoutRunnable implements Runnable {
    public final View itemView;
    public final int position;
    public final int offset;
    public final int count;
    public final TodoListAdapter adapter;

    public PostLayoutRunnable(View view, int i, int i10, int i11, TodoListAdapter todoListAdapter) {
        this.itemView = view;
        this.position = i;
        this.offset = i10;
        this.count = i11;
        this.adapter = todoListAdapter;
    }

    @Override
    public final void run() {
        NoteSlideView noteSlideView = (NoteSlideView) this.itemView;
        // Argument order matters: offset becomes ScaleItemRunnable's lastPosition and count
        // becomes its firstPosition. itemView must be a NoteSlideView, or the cast above fails.
        noteSlideView.post(new ScaleItemRunnable(noteSlideView, new Rect(), this.position, this.offset, this.count, this.adapter));
    }
}
