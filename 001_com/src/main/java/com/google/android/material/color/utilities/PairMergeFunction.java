package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.Generated;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.model.Subscript;

import java.util.List;
import java.util.function.Function;

/**
 * Kind 0 maps a scheme, kind 1 builds a Subscript from a two-item list, and any other kind visits
 * a Generated element.
 */
public final /* synthetic */ class PairMergeFunction implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    public /* synthetic */ PairMergeFunction(Object obj, int i) {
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
            case 1:
                Subscript subscript = (Subscript) obj2;
                List list = (List) obj;
                // The list needs at least two items: base at index 0, subscript at index 1. Either
                // of them may be null.
                Element2 element2 = (Element2) list.get(0);
                Element2 element22 = (Element2) list.get(1);
                // bigOperator and displayStyle are copied from the template subscript held in
                // target.
                boolean z = subscript.bigOperator;
                // With no subscript the base comes back unchanged, and that base may be null.
                if (element22 != null) {
                    boolean z2 = subscript.displayStyle;
                    if (element2 == null) {
                        // A subscript with no base gets an empty group as its base, so the
                        // Subscript always has a non-null base.
                        element2 = new Subscript(Group.emptyGroup(), element22, z, z2);
                    } else {
                        element2 = new Subscript(element2, element22, z, z2);
                    }
                }
                return element2;
            default:
                ElementConverter elementConverter = (ElementConverter) obj2;
                Element2 element23 = (Element2) obj;
                elementConverter.getClass();
                return elementConverter.visitGenerated((Generated) element23);
        }
    }
}
