/*
 * Touch listener that calls performClick on the view for every touch event and returns true.
 * Returning true consumes the event, so the view's own onTouchEvent does not receive it.
 */
package com.oplus.richtext.editor.view.toolbar.view;

import android.view.MotionEvent;
import android.view.View;

public final class SlideToolbarTouchListener implements View.OnTouchListener {
    public SlideToolbarTouchListener() {
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int initialZero = SlideToolbarView.INITIAL_ZERO;
        if (view != null) {
            view.performClick();
        }
        return true;
    }
}
