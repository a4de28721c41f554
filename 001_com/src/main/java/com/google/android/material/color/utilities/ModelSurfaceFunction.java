/*
 * Maps one input by the fixed kind: kinds 0 and 1 pass a DynamicScheme to the stored
 * MaterialDynamicColors' highestSurface, and any other kind rebuilds a Marking through the stored
 * converter, with SchemeStreamFunction kind 7 turning a list into a new Marking.
 */
package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.Marking;

import java.util.function.Function;

public final /* synthetic */ class ModelSurfaceFunction implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    /**
     * The target must match the kind, colors for 0 and 1, a converter otherwise, or apply throws
     * ClassCastException.
     */
    public /* synthetic */ ModelSurfaceFunction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                return ((MaterialDynamicColors) obj2).highestSurface((DynamicScheme) obj);
            case 1:
                return ((MaterialDynamicColors) obj2).highestSurface((DynamicScheme) obj);
            default:
                ElementConverter elementConverter = (ElementConverter) obj2;
                Element2 element2 = (Element2) obj;
                // getClass() serves as a null check, so a null converter throws
                // NullPointerException here.
                elementConverter.getClass();
                Marking marking = (Marking) element2;
                return ((ElementModifier) elementConverter).rebuild(marking, new SchemeStreamFunction(7));
        }
    }
}
