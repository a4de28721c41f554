package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.RowElement;

import java.util.List;
import java.util.function.Function;

/**
 * Stateless dispatcher; kinds 0 to 4 map a DynamicScheme.
 */
public final /* synthetic */ class k implements Function {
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
            case 4:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            default:
                // Any kind of 5 or more wraps a list into a RowElement.
                return new RowElement((List) obj);
        }
    }

    public /* synthetic */ k(int i) {
        this.kind = i;
    }
}
