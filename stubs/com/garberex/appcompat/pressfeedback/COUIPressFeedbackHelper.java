// Stand-in for the UI component library's COUIPressFeedbackHelper: shrinks a view a little while it is pressed
// and lets it spring back on release. The type sets how far: card (0), list item (1) or button (2).
package com.garberex.appcompat.pressfeedback;

import android.view.MotionEvent;
import android.view.View;

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator;

public class COUIPressFeedbackHelper {

    public static final int CARD_PRESS_FEEDBACK = 0;
    public static final int FILL_BUTTON_PRESS_FEEDBACK = 1;
    public static final int BUTTON_PRESS_FEEDBACK = 2;

    private static final float[] PRESSED_SCALE = {0.96f, 0.95f, 0.92f};
    private static final long DURATION_MS = 200;

    private final View mView;
    private final float mPressedScale;

    public COUIPressFeedbackHelper(View view, int type) {
        mView = view;
        mPressedScale = PRESSED_SCALE[Math.max(0, Math.min(type, PRESSED_SCALE.length - 1))];
    }

    public void executeFeedbackAnimator(boolean pressed) {
        float scale = pressed ? mPressedScale : 1f;
        mView.animate().cancel();
        mView.animate().scaleX(scale).scaleY(scale).setDuration(DURATION_MS)
                .setInterpolator(new COUIMoveEaseInterpolator()).start();
    }

    /** Plays the feedback for a touch; the touch is left for the view to handle. */
    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                executeFeedbackAnimator(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                executeFeedbackAnimator(false);
                break;
            default:
                break;
        }
        return false;
    }
}
