// Stand-in for the UI component library's COUIEditText: the library's edit text.
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class COUIEditText extends AppCompatEditText {

    public COUIEditText(Context context) {
        super(context);
    }

    public COUIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Mode 0 draws no box behind the text. */
    public void setBoxBackgroundMode(int mode) {
        if (mode == 0) {
            setBackground(null);
        }
    }
}
