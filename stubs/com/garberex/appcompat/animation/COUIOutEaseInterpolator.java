// Stand-in for the UI component library's COUIOutEaseInterpolator: an ease-out curve.
package com.garberex.appcompat.animation;

import android.view.animation.PathInterpolator;

public class COUIOutEaseInterpolator extends PathInterpolator {

    public COUIOutEaseInterpolator() {
        super(0f, 0f, 0.3f, 1f);
    }
}
