package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;

import java.util.function.Function;

/**
 * Kind 0 maps a scheme with target as the colors; any other kind sends a Container to the
 * converter held in target.
 */
public final /* synthetic */ class ColorModelFunction implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    public /* synthetic */ ColorModelFunction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        switch (i) {
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 0:
                return ((MaterialDynamicColors) obj2).highestSurface((DynamicScheme) obj);
            default:
                ElementConverter elementConverter = (ElementConverter) obj2;
                Element2 element2 = (Element2) obj;
                // Null check that throws before visitContainer gets called.
                elementConverter.getClass();
                return elementConverter.visitContainer((Container) element2);
        }
    }
}
