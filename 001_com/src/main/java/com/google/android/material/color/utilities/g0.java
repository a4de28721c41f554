/*
 * Maps one input object per call, with the branch and the meaning of target fixed by the
 * constructor. Kind 0 reads target as MaterialDynamicColors, and kind 1 reads it as a Structure.
 * Any other kind reads it as an ElementConverter that must also be an ElementModifier.
 */
package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.SquareRoot;
import com.galnolia.calculator.ink.model.Structure;

import java.util.List;
import java.util.function.Function;

public final /* synthetic */ class g0 implements Function {
    public final /* synthetic */ Object target;
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((MaterialDynamicColors) this.target).highestSurface((DynamicScheme) obj);
            case 1:
                // Builds a new Structure from the mapped children while keeping the original's
                // traces.
                return new Structure((List) obj, ((Structure) this.target).getTraces(), 0);
            default:
                ElementConverter elementConverter = (ElementConverter) this.target;
                Element2 element2 = (Element2) obj;
                // h0 kind 1 builds a SquareRoot from a two-item list, and returns the first item
                // alone when the second is null.
                return ((ElementModifier) elementConverter).modify((SquareRoot) element2, new h0(1));
        }
    }

    public /* synthetic */ g0(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
