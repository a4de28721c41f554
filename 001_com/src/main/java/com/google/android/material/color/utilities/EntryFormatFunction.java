package com.google.android.material.color.utilities;

import com.galnolia.penengine.sdk.local.CustomCacheImpl;
import com.galnolia.penengine.sdk.operate.canvas.CustomCacheType;

import java.util.Map;
import java.util.function.Function;

/**
 * Kind 0 maps a DynamicScheme, kind 1 formats a map entry, and any other kind builds a cache map
 * for the given type.
 */
public final /* synthetic */ class EntryFormatFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ EntryFormatFunction(int i) {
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
                Map.Entry entry = (Map.Entry) obj;
                // Both key and value must be Strings; for example key "a" and value "1" give
                // "a=1". A null value turns into the text "null".
                return ((String) entry.getKey()) + "=" + ((String) entry.getValue());
            default:
                return CustomCacheImpl.createCacheMap((CustomCacheType) obj);
        }
    }
}
