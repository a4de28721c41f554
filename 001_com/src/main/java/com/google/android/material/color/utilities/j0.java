package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.MathElement;

import java.util.function.Function;

/**
 * Kinds 0 and 1 need a MaterialDynamicColors target; any higher kind needs an ElementConverter.
 */
public final /* synthetic */ class j0 implements Function {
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
                Element2 element2 = (Element2) obj;
                // Only MathElement inputs are valid here; other subtypes fail the cast.
                return elementConverter.visitMath((MathElement) element2);
        }
    }

    public /* synthetic */ j0(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
