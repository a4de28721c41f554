/*
 * Plays the press feedback animation of a COUIPressFeedbackHelper while a view is touched: pressed
 * on finger down, released on finger up or cancel. Other actions leave the animation unchanged.
 */
package com.oplus.note.scenecard.todo.ui.view;

import android.view.MotionEvent;
import android.view.View;

import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper;

public final class PressFeedbackTouchListener implements View.OnTouchListener {

    public final COUIPressFeedbackHelper feedbackHelper;

    public PressFeedbackTouchListener(COUIPressFeedbackHelper feedbackHelper) {
        this.feedbackHelper = feedbackHelper;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = CircleButtonView.NONE;
        int action = motionEvent.getAction();
        COUIPressFeedbackHelper helper = this.feedbackHelper;
        // 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL.
        if (action != 0) {
            if (action == 1 || action == 3) {
                helper.executeFeedbackAnimator(false);
            }
        } else {
            helper.executeFeedbackAnimator(true);
        }
        // Returning false leaves the event unconsumed, so the view's own click and touch handling
        // still run.
        return false;
    }
}
