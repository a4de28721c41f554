// Stand-in for the UI component library's COUITextPressMaskDrawable: a translucent mask drawn while pressed.
package com.garberex.appcompat.textviewcompatutil;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class COUITextPressMaskDrawable extends StateListDrawable {

    public COUITextPressMaskDrawable() {
        addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.argb(0x1f, 0, 0, 0)));
        addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
    }
}
