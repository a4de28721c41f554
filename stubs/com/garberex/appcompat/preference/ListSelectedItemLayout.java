// Stand-in for the UI component library's ListSelectedItemLayout: a list row that shows a light overlay while
// pressed or selected.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garberex.appcompat.state.COUIStateEffectDrawable;

public class ListSelectedItemLayout extends LinearLayout {

    public ListSelectedItemLayout(Context context) {
        this(context, null);
    }

    public ListSelectedItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSelectedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(new COUIStateEffectDrawable(getBackground() != null ? getBackground()
                : new ColorDrawable(Color.TRANSPARENT)));
    }

    /** Ends the overlay's running fade, leaving it in the state the row is in now. */
    public void saveAndEndAnimator() {
        jumpDrawablesToCurrentState();
    }
}
