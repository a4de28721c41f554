package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Each instance wraps one lambda body, picked by kind; kind 0 routes to d1 and every other value
 * routes to highestSurface.
 */
public final /* synthetic */ class DynamicColorMapper implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ MaterialDynamicColors colors;

    public /* synthetic */ DynamicColorMapper(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        MaterialDynamicColors materialDynamicColors = this.colors;
        // The cast happens before the switch, so a non-DynamicScheme argument fails with
        // ClassCastException whichever branch is chosen.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 0:
                return materialDynamicColors.highestSurface(dynamicScheme);
            default:
                return materialDynamicColors.highestSurface(dynamicScheme);
        }
    }
}
