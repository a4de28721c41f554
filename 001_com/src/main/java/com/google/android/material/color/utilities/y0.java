package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Index 0 calls U; every other index calls W0, both with the captured colors object.
 */
public final class y0 implements Function {
    public final int kind;
    public final MaterialDynamicColors colors;

    public y0(MaterialDynamicColors materialDynamicColors, int caseIndex) {
        this.kind = caseIndex;
        this.colors = materialDynamicColors;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int caseIndex = this.kind;
        MaterialDynamicColors materialDynamicColors = this.colors;
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (caseIndex) {
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 0:
                return materialDynamicColors.highestSurface(dynamicScheme);
            default:
                return materialDynamicColors.highestSurface(dynamicScheme);
        }
    }
}
