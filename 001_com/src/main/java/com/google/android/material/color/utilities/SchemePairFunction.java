package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.graphics.Point2;
import com.galnolia.calculator.ink.util.Pair;

import java.util.function.Function;

/**
 * Kinds 0 to 3 map a DynamicScheme; kind 4 reads x from a pair's Point2 key, and any other kind
 * turns an extension into a suffix.
 */
public final /* synthetic */ class SchemePairFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ SchemePairFunction(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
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
            case 4:
                // The x field gets autoboxed, so a null key throws NullPointerException.
                return ((Point2) ((Pair) obj).getKey()).x;
            default:
                // commons-io's suffix step (merged here; only the library creates it): the
                // extension with its dot.
                return "." + (String) obj;
        }
    }
}
