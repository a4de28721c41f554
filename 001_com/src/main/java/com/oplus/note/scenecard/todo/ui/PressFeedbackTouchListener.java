/*
 * Turns raw touches on a view into press-feedback animation calls on the shared
 * COUIPressFeedbackHelper. A press down starts the pressed state, and a lift or cancel releases
 * it. The listener never consumes the event, so the view's own click and long-click handling still
 * runs.
 */
package com.oplus.note.scenecard.todo.ui;

import android.view.MotionEvent;
import android.view.View;

import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper;
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarExtraView;

public final class PressFeedbackTouchListener implements View.OnTouchListener {

    /**
     * Selects the switch branch in onTouch: 0 takes the first case, and any other value takes the
     * default case, which reads the holder.
     */
    public final int kind;

    public final COUIPressFeedbackHelper feedbackHelper;

    /** The tool bar's extra item that kind 1 animates. */
    public final ToolbarExtraView.ExtraItemAdapter.ExtraItemViewHolder holder;

    /**
     * The holder may be null only when i is 0, because every other kind dereferences it in
     * onTouch.
     */
    public PressFeedbackTouchListener(COUIPressFeedbackHelper feedbackHelper,
            ToolbarExtraView.ExtraItemAdapter.ExtraItemViewHolder holder, int i) {
        this.kind = i;
        this.feedbackHelper = feedbackHelper;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z = false;
        ToolbarExtraView.ExtraItemAdapter.ExtraItemViewHolder extraItemViewHolder = this.holder;
        COUIPressFeedbackHelper cOUIPressFeedbackHelper = this.feedbackHelper;
        switch (this.kind) {
            case 0:
                // Action 0 is ACTION_DOWN and gives z = true; 1 (ACTION_UP) and 3 (ACTION_CANCEL)
                // give z = false; any other action, such as a move, returns early without touching
                // the animation.
                int action = motionEvent.getAction();
                if (action != 0) {
                    if (action == 1 || action == 3) {
                        z = false;
                    } else {
                        return false;
                    }
                } else {
                    z = true;
                }
                // Returning false leaves the event unconsumed, so later listeners and the view's
                // own handler still receive the gesture.
                cOUIPressFeedbackHelper.executeFeedbackAnimator(z);
                return false;
            default:
                // This calls getBindingAdapterPosition on the holder, so for kinds other than 0
                // the holder must be set.
                int bindingAdapterPosition = extraItemViewHolder.getBindingAdapterPosition();
                int action2 = motionEvent.getAction();
                if (action2 != 0) {
                    if (action2 == 1 || action2 == 3) {
                        z = false;
                    } else {
                        return false;
                    }
                } else {
                    z = true;
                }
                cOUIPressFeedbackHelper.executeFeedbackAnimator(z);
                return false;
        }
    }
}
