package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Kind 0 calls L1 and every other kind calls H1, both with the stored colors.
 */
public final /* synthetic */ class k0 implements Function {
    public final /* synthetic */ MaterialDynamicColors colors;
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.L1(this.colors, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.H1(this.colors, (DynamicScheme) obj);
        }
    }

    public /* synthetic */ k0(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }
}
