package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Kind 0 routes to Z1 and any other value routes to Y, with the stored colors and the scheme as
 * arguments.
 */
public final /* synthetic */ class SchemeTileFunction implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ MaterialDynamicColors colors;

    public /* synthetic */ SchemeTileFunction(MaterialDynamicColors materialDynamicColors, int i) {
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
                return MaterialDynamicColors.Z1(materialDynamicColors, dynamicScheme);
            default:
                return MaterialDynamicColors.Y(materialDynamicColors, dynamicScheme);
        }
    }
}
