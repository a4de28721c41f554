/*
 * Touch listener that forwards every event to ZoomPopupWindowWrapper.handleReleaseTouch and
 * returns its consumed flag.
 */
package com.nearme.note.paint.popup;

import android.view.MotionEvent;
import android.view.View;

public final class ZoomPopupReleaseTouchHandler implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return ZoomPopupWindowWrapper.handleReleaseTouch(view, motionEvent);
    }
}
