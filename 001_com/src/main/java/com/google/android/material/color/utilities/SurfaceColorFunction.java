package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Kinds 0 and 1 both route to highestSurface; every other kind routes to V0.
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
            case 1:
                return materialDynamicColors.highestSurface(dynamicScheme);
            default:
                return MaterialDynamicColors.V0(materialDynamicColors, dynamicScheme);
        }
    }
}
