/*
 * Maps one input to a result chosen by the kind fixed at construction: kinds 0 to 5 read a
 * DynamicScheme's highest surface color, kind 6 streams an element's children, and any other kind
 * combines a base element and a symbol into an overscript.
 */
package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.editor.ConversionMerger;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.model.Overscript;
import com.galnolia.calculator.ink.model.SymbolElement;

import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

public final class w0 implements Function {
    /**
     * Fixed at construction, so an instance always takes the same branch of apply.
     */
    public final int kind;

    public w0(int caseIndex) {
        this.kind = caseIndex;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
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
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 4:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 5:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 6:
                Element2 element = (Element2) obj;
                HashSet mergeSet = ConversionMerger.openOperators;
                return element.getChildren().stream();
            default:
                List list = (List) obj;
                Element2 first = (Element2) list.get(0);
                Element2 second = (Element2) list.get(1);
                // The list needs two entries, base then symbol. A null symbol returns the base, so
                // [x, null] gives x and [null, null] gives null, while [null, s] gives
                // Overscript(empty group, s). A symbol that is not a SymbolElement fails the cast.
                return second == null ? first : first == null ? new Overscript(Group.emptyGroup(), (SymbolElement) second) : new Overscript(first, (SymbolElement) second);
        }
    }
}
