package com.google.android.material.color.utilities;

import com.google.common.collect.ImmutableRangeSet;
import com.galnolia.calculator.ink.model.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Stateless dispatcher; kinds 0 and 1 map a DynamicScheme, the rest map builders, lists or
 * strings.
 */
public final /* synthetic */ class f0 implements Function {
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
                return ((ImmutableRangeSet.Builder) obj).build();
            case 3:
                // Kind 3 turns a list into a stream, for use with flatMap.
                return ((List) obj).stream();
            case 4:
                return new Text((List) obj);
            default:
                // Kind 5 and above: commons-codec's rule table step (merged here) that starts the
                // rule list of a new key.
                return new ArrayList<>();
        }
    }

    public /* synthetic */ f0(int i) {
        this.kind = i;
    }
}
