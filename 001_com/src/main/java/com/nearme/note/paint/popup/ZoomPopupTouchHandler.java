/*
 * Touch listener that forwards each event to ZoomPopupWindowWrapper.handlePopupTouch and returns
 * whether it consumed it.
 */
package com.nearme.note.paint.popup;

import android.view.MotionEvent;
import android.view.View;

public final class ZoomPopupTouchHandler implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return ZoomPopupWindowWrapper.handlePopupTouch(view, motionEvent);
    }
}
