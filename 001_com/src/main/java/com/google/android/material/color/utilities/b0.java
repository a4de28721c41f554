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
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 0:
                return this.colors.highestSurface((DynamicScheme) obj);
            default:
                return this.colors.highestSurface((DynamicScheme) obj);
        }
    }

    public /* synthetic */ b0(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }
}
