package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.ChainBuilder;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.Presuperscript;

import java.util.function.Function;

/**
 * Kinds 0 and 1 take a MaterialDynamicColors target; any other kind needs a target that is also an
 * ElementModifier.
 */
public final /* synthetic */ class d0 implements Function {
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
            case 1:
                return ((MaterialDynamicColors) this.target).highestSurface((DynamicScheme) obj);
            default:
                ElementConverter elementConverter = (ElementConverter) this.target;
                Element2 element = (Element2) obj;
                // The converter must really be an ElementModifier or this cast fails; the
                // ChainBuilder gets the same element it rebuilds so children are chained under it.
                return ((ElementModifier) elementConverter).modify((Presuperscript) element, new ChainBuilder((Presuperscript) element, 0));
        }
    }

    public /* synthetic */ d0(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
