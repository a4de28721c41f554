// Stand-in for the UI component library's COUITextViewCompatUtil: press feedback and spacing for text views.
package com.garberex.appcompat.textviewcompatutil;

import android.widget.TextView;

public final class COUITextViewCompatUtil {

    private COUITextViewCompatUtil() {
    }

    public static void setPressRippleDrawable(TextView view) {
        if (view != null) {
            view.setBackground(new COUITextPressMaskDrawable());
        }
    }

    /** Adds spacing pixels between lines. */
    public static void setParaSpacing(TextView view, float spacing) {
        view.setLineSpacing(spacing, 1f);
    }

    /** Makes the text view act as a button: clickable, with press feedback. */
    public static void setButtonTextView(TextView view) {
        view.setClickable(true);
        setPressRippleDrawable(view);
    }
}
