// Stand-in for the UI component library's COUIStepperView: a number with minus and plus buttons; holding a
// button keeps stepping.
package com.garberex.appcompat.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIStepperView extends LinearLayout {

    private static final long REPEAT_MS = 100;

    private final TextView mValueView;
    private int mValue;
    private int mStep;

    public COUIStepperView(Context context) {
        this(context, null);
    }

    public COUIStepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = stepButton(context, "\u2212", -1);
        mValueView = new TextView(context);
        mValueView.setGravity(Gravity.CENTER);
        TextView plus = stepButton(context, "+", 1);
        addView(minus);
        addView(mValueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(plus);
        mValueView.setText(String.valueOf(mValue));
    }

    private TextView stepButton(Context context, String label, int step) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setPadding(24, 8, 24, 8);
        button.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mStep = step;
                runPosted(this);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mStep = 0;
            }
            return true;
        });
        return button;
    }

    /** One step while a button is held, repeating until it is let go. */
    public static void runPosted(COUIStepperView view) {
        if (view.mStep == 0) {
            return;
        }
        view.mValue += view.mStep;
        view.mValueView.setText(String.valueOf(view.mValue));
        view.postDelayed(() -> runPosted(view), REPEAT_MS);
    }
}
