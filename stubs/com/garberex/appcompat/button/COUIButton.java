// Stand-in for the UI component library's COUIButton: the library's button; setDrawableColor tints its background.
package com.garberex.appcompat.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class COUIButton extends AppCompatButton {

    public COUIButton(Context context) {
        super(context);
    }

    public COUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fills the button's background with this colour. */
    public void setDrawableColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
