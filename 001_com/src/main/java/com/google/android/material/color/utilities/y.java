package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.ChemicalElement;
import com.galnolia.calculator.ink.model.ElementConverter;

import java.util.function.Function;

/**
 * Field target holds a MaterialDynamicColors for cases 0 to 2 and an ElementConverter otherwise;
 * pairing the wrong target with an index fails at the cast.
 */
public final class y implements Function {
    public final int kind;
    public final Object target;

    public y(Object target, int caseIndex) {
        this.kind = caseIndex;
        this.target = target;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int caseIndex = this.kind;
        Object target = this.target;
        switch (caseIndex) {
            case 0:
                return ((MaterialDynamicColors) target).highestSurface((DynamicScheme) obj);
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 1:
                return ((MaterialDynamicColors) target).highestSurface((DynamicScheme) obj);
            case 2:
                return ((MaterialDynamicColors) target).highestSurface((DynamicScheme) obj);
            default:
                return ((ElementConverter) target).visitAnnotation((ChemicalElement) obj);
        }
    }
}
