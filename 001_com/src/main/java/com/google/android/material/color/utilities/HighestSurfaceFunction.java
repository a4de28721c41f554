package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Kinds 0 and 3 and above all route to highestSurface; only kinds 1 and 2 reach k1 and C.
 */
public final /* synthetic */ class HighestSurfaceFunction implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ MaterialDynamicColors colors;

    public /* synthetic */ HighestSurfaceFunction(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        MaterialDynamicColors materialDynamicColors = this.colors;
        // The argument is cast before the switch, so every kind needs a DynamicScheme.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (i) {
            case 0:
                return materialDynamicColors.highestSurface(dynamicScheme);
            case 1:
                return MaterialDynamicColors.k1(materialDynamicColors, dynamicScheme);
            case 2:
                return MaterialDynamicColors.C(materialDynamicColors, dynamicScheme);
            default:
                return materialDynamicColors.highestSurface(dynamicScheme);
        }
    }
}
