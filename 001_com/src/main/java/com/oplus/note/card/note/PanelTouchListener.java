/*
 * Hands each touch on the view to the fragment's handleOutsideTouch.
 */
package com.oplus.note.card.note;

import android.view.MotionEvent;
import android.view.View;

public final class PanelTouchListener implements View.OnTouchListener {
    public final NoteSelectPanelFragment fragment;

    public PanelTouchListener(NoteSelectPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.fragment.handleOutsideTouch(event);
        // Returning true consumes every event, so the view's own touch handling never runs.
        return true;
    }
}
