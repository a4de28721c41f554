// Stand-in for the UI component library's COUIRedDotFrameLayout: the frame layout that holds a view marked with
// a red dot.
package com.garberex.appcompat.reddot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class COUIRedDotFrameLayout extends FrameLayout {

    public COUIRedDotFrameLayout(Context context) {
        this(context, null);
    }

    public COUIRedDotFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIRedDotFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIRedDotFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
