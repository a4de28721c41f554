package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Holds a MaterialDynamicColors instance so the calls below can use its state; kind 0 versus any
 * other value selects the method.
 */
public final /* synthetic */ class b0 implements Function {
    public final /* synthetic */ MaterialDynamicColors colors;
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return this.colors.highestSurface((DynamicScheme) obj);
            default:
                return MaterialDynamicColors.N0(this.colors, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ b0(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }
}
