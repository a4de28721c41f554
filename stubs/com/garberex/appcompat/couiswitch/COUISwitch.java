// Stand-in for the UI component library's COUISwitch: the library's switch, with an optional haptic tick on
// toggling.
package com.garberex.appcompat.couiswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;

import androidx.appcompat.widget.SwitchCompat;

public class COUISwitch extends SwitchCompat {

    private boolean mTactileFeedbackEnabled = true;

    public COUISwitch(Context context) {
        super(context);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedbackEnabled = enabled;
    }

    @Override
    public boolean performClick() {
        if (mTactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
        return super.performClick();
    }
}
