/*
 * Holds a VFXFrameLayout, a gradient color and a fixed frame rate of 60 for the water gradient
 * effect. It implements StateListener but declares no methods of its own.
 */
package com.oplus.forcealertcomponent;

import com.oplus.vfx.watergradient.StateListener;
import com.oplus.vfx.watergradient.VFXFrameLayout;

public final class WaterGradientParams implements StateListener {
    public final VFXFrameLayout layout;
    public final int gradientColor;
    public final int frameRate;

    public WaterGradientParams(VFXFrameLayout layout, int color) {
        this.layout = layout;
        this.gradientColor = color;
        this.frameRate = 60;
    }
}
