/*
 * Closes whichever slide item is currently open in the adapter as soon as a new touch begins on
 * the view carrying this listener.
 */
package com.oplus.note.scenecard.todo.ui.main;

import android.view.MotionEvent;
import android.view.View;

import com.garberex.appcompat.slideview.COUISlideView;

public final class ShrinkOnTouchListener implements View.OnTouchListener {
    public final TodoListAdapter adapter;

    public ShrinkOnTouchListener(TodoListAdapter todoListAdapter) {
        this.adapter = todoListAdapter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN, so only the start of a gesture shrinks the open item. Returning
        // false lets the touch continue to the view normally.
        if (motionEvent.getActionMasked() == 0) {
            COUISlideView cOUISlideView = this.adapter.currentSlideView;
            if (cOUISlideView != null) {
                cOUISlideView.shrink();
            }
        }
        return false;
    }
}
