// Stand-in for the UI component library's COUIEaseInterpolator: an ease-in-out curve.
package com.garberex.appcompat.animation;

import android.view.animation.PathInterpolator;

public class COUIEaseInterpolator extends PathInterpolator {

    public COUIEaseInterpolator() {
        super(0.33f, 0f, 0.67f, 1f);
    }
}
