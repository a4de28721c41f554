// Stand-in for the UI component library's COUIInEaseInterpolator: an ease-in curve.
package com.garberex.appcompat.animation;

import android.view.animation.PathInterpolator;

public class COUIInEaseInterpolator extends PathInterpolator {

    public COUIInEaseInterpolator() {
        super(0.4f, 0f, 1f, 1f);
    }
}
