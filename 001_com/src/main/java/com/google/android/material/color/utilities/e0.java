package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.Operator2;

import java.util.function.Function;

/**
 * Kind 0 takes a MaterialDynamicColors target; any other kind needs a converter that is also an
 * ElementModifier.
 */
public final /* synthetic */ class e0 implements Function {
    public final /* synthetic */ Object target;
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 0:
                return ((MaterialDynamicColors) this.target).highestSurface((DynamicScheme) obj);
            default:
                ElementConverter elementConverter = (ElementConverter) this.target;
                Element2 element = (Element2) obj;
                // The d(5) function rebuilds an Operator2 from element 0 of the rebuilt child
                // list.
                return ((ElementModifier) elementConverter).modify((Operator2) element, new d(5));
        }
    }

    public /* synthetic */ e0(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
