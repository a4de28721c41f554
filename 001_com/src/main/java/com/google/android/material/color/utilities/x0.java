package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Every case maps the scheme to the stored colors' highest surface.
 */
public final class x0 implements Function {
    public final int kind;
    public final MaterialDynamicColors colors;

    public x0(MaterialDynamicColors materialDynamicColors, int caseIndex) {
        this.kind = caseIndex;
        this.colors = materialDynamicColors;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int caseIndex = this.kind;
        MaterialDynamicColors materialDynamicColors = this.colors;
        // The cast happens before the switch, so every case requires a DynamicScheme argument.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (caseIndex) {
            case 0:
                return materialDynamicColors.highestSurface(dynamicScheme);
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 1:
                return materialDynamicColors.highestSurface(dynamicScheme);
            default:
                return materialDynamicColors.highestSurface(dynamicScheme);
        }
    }
}
