// Stand-in for the UI component library's ResponsiveUIFeature: the device's folding state, unfolded where the
// screen is as wide as an unfolded one (smallest width 600 dp or more).
package com.garberex.component.responsiveui;

import android.content.Context;

import com.garberex.component.responsiveui.status.FoldingState;

public final class ResponsiveUIFeature {

    private ResponsiveUIFeature() {
    }

    public static FoldingState getFoldingState(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                ? FoldingState.UNFOLD : FoldingState.FOLD;
    }
}
