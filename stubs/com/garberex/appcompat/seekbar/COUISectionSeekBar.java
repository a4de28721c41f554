// Stand-in for the UI component library's COUISectionSeekBar: a seek bar whose progress moves in whole steps,
// one per section.
package com.garberex.appcompat.seekbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUISectionSeekBar extends COUISeekBar {

    public COUISectionSeekBar(Context context) {
        super(context);
    }

    public COUISectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISectionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
