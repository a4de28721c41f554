package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Index 0 calls U; every other index calls W0, both with the captured colors object.
 */
public final class y0 implements Function {
    public final int a;
    public final MaterialDynamicColors b;

    public y0(MaterialDynamicColors materialDynamicColors, int caseIndex) {
        this.a = caseIndex;
        this.b = materialDynamicColors;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int caseIndex = this.a;
        MaterialDynamicColors materialDynamicColors = this.b;
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (caseIndex) {
            case 0:
                return MaterialDynamicColors.U(materialDynamicColors, dynamicScheme);
            default:
                return MaterialDynamicColors.W0(materialDynamicColors, dynamicScheme);
        }
    }
}
