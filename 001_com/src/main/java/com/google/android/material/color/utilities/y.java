package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.ChemicalElement;
import com.galnolia.calculator.ink.model.ElementConverter;

import java.util.function.Function;

/**
 * Field b holds a MaterialDynamicColors for cases 0 to 2 and an ElementConverter otherwise;
 * pairing the wrong target with an index fails at the cast.
 */
public final class y implements Function {
    public final int a;
    public final Object b;

    public y(Object target, int caseIndex) {
        this.a = caseIndex;
        this.b = target;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int caseIndex = this.a;
        Object target = this.b;
        switch (caseIndex) {
            case 0:
                return ((MaterialDynamicColors) target).highestSurface((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.J0((MaterialDynamicColors) target, (DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.p0((MaterialDynamicColors) target, (DynamicScheme) obj);
            default:
                return ((ElementConverter) target).visitAnnotation((ChemicalElement) obj);
        }
    }
}
