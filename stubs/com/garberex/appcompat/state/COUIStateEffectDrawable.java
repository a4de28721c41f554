// Stand-in for the UI component library's COUIStateEffectDrawable: a background drawn with a light overlay while
// pressed or selected.
package com.garberex.appcompat.state;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

public class COUIStateEffectDrawable extends LayerDrawable {

    public COUIStateEffectDrawable(Drawable background) {
        super(new Drawable[]{background, overlay()});
    }

    private static Drawable overlay() {
        StateListDrawable overlay = new StateListDrawable();
        ColorDrawable effect = new ColorDrawable(Color.argb(0x14, 0, 0, 0));
        overlay.addState(new int[]{android.R.attr.state_pressed}, effect);
        overlay.addState(new int[]{android.R.attr.state_selected}, effect);
        overlay.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        return overlay;
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
