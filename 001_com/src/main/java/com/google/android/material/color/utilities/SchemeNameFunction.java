package com.google.android.material.color.utilities;

import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;

import java.util.function.Function;

/**
 * Kind 0 maps a DynamicScheme to its highest surface; any other kind returns the Normalizer's name.
 */
public final /* synthetic */ class SchemeNameFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ SchemeNameFunction(int i) {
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
            default:
                return ((Normalizer) obj).getName();
        }
    }
}
