package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Every kind routes to highestSurface.
 */
public final /* synthetic */ class SurfaceColorFunction implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ MaterialDynamicColors colors;

    public /* synthetic */ SurfaceColorFunction(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        MaterialDynamicColors materialDynamicColors = this.colors;
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return materialDynamicColors.highestSurface(dynamicScheme);
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 1:
                return materialDynamicColors.highestSurface(dynamicScheme);
            default:
                return materialDynamicColors.highestSurface(dynamicScheme);
        }
    }
}
