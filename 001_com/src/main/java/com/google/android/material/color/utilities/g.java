package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * All three kinds map the scheme to the stored instance's highest surface.
 */
public final /* synthetic */ class g implements Function {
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
            case 1:
                return this.colors.highestSurface((DynamicScheme) obj);
            default:
                return this.colors.highestSurface((DynamicScheme) obj);
        }
    }

    public /* synthetic */ g(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }
}
