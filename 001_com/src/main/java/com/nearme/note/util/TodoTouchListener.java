package com.nearme.note.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener delegating to the offline guide helper, whose return value decides whether the
 * touch is consumed.
 */
public final class TodoTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return TodoOfflineGuiderHelper.onBlockTouch(view, motionEvent);
    }
}
