package com.heytap.cloudkit.libpay.coui.panel;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on the panel so taps inside it never reach the outside view that dismisses the dialog.
 */
public final class ConsumingTouchListener implements View.OnTouchListener {
    // Consumes every touch so it does not reach the views behind the panel.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int state = BottomSheetDialog2.DEFAULT_STATE;
        return true;
    }
}
