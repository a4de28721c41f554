package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Kinds 0 and 1 give the same result; kind 2 calls c1 and any higher kind calls y.
 */
public final /* synthetic */ class l implements Function {
    public final /* synthetic */ MaterialDynamicColors colors;
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 1:
                return this.colors.highestSurface((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.c1(this.colors, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.y(this.colors, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ l(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }
}
