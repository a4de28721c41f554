package com.google.android.material.color.utilities;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Stateless dispatcher; kinds 0 to 3 map a DynamicScheme.
 */
public final /* synthetic */ class h implements Function {
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 0:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 1:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 2:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 3:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            default:
                // Ignores its input and returns a new list on every call, so it fits
                // computeIfAbsent without sharing lists.
                return new ArrayList();
        }
    }

    public /* synthetic */ h(int i) {
        this.kind = i;
    }
}
