// Stand-in for the water gradient effect SDK's state listener (outside SDK, not in the tree): what the
// effect layout is handed to learn its state (the app's WaterGradientParams carries the colour slot
// and frame rate).
package com.oplus.vfx.watergradient;

public interface StateListener {
}
