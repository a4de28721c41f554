package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * All three kinds call a MaterialDynamicColors static method with the stored instance and the
 * scheme.
 */
public final /* synthetic */ class g implements Function {
    public final /* synthetic */ MaterialDynamicColors colors;
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.B0(this.colors, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.q(this.colors, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.m(this.colors, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ g(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }
}
