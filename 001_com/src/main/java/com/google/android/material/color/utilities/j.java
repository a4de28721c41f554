package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Generated;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.io.ByteOrderMark;

/**
 * Stateless dispatcher; kinds 3 and above map traces, lists or byte order marks.
 */
public final /* synthetic */ class j implements Function {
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
                return ((Trace2) obj).getBoundBox();
            case 4:
                List list = (List) obj;
                // Wraps only element 0 of the list; an empty list throws.
                return new Generated((Element2) list.get(0));
            default:
                // The int length is autoboxed to an Integer.
                return ((ByteOrderMark) obj).length();
        }
    }

    public /* synthetic */ j(int i) {
        this.kind = i;
    }
}
