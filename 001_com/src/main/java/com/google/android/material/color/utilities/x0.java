package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Cases 0 and 1 run identical code; any index other than 0 or 1 falls through to the e0 call.
 */
public final class x0 implements Function {
    public final int a;
    public final MaterialDynamicColors b;

    public x0(MaterialDynamicColors materialDynamicColors, int caseIndex) {
        this.a = caseIndex;
        this.b = materialDynamicColors;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int caseIndex = this.a;
        MaterialDynamicColors materialDynamicColors = this.b;
        // The cast happens before the switch, so every case requires a DynamicScheme argument.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (caseIndex) {
            case 0:
                return materialDynamicColors.highestSurface(dynamicScheme);
            case 1:
                return materialDynamicColors.highestSurface(dynamicScheme);
            default:
                return MaterialDynamicColors.e0(materialDynamicColors, dynamicScheme);
        }
    }
}
