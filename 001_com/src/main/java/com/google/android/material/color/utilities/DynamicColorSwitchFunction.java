package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.EdgeElement;
import com.galnolia.calculator.ink.model.ElementConverter;

import java.util.function.Function;

/**
 * A single Function class shared by several call sites; kind picks the branch and target is cast
 * to whatever type that branch expects.
 */
public final /* synthetic */ class DynamicColorSwitchFunction implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    public /* synthetic */ DynamicColorSwitchFunction(Object obj, int i) {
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
                // Kinds 0 to 3 need target to be a MaterialDynamicColors; any other target fails
                // with ClassCastException at this cast.
                return ((MaterialDynamicColors) obj2).highestSurface((DynamicScheme) obj);
            case 1:
                return ((MaterialDynamicColors) obj2).highestSurface((DynamicScheme) obj);
            case 2:
                return ((MaterialDynamicColors) obj2).highestSurface((DynamicScheme) obj);
            case 3:
                return ((MaterialDynamicColors) obj2).highestSurface((DynamicScheme) obj);
            default:
                ElementConverter elementConverter = (ElementConverter) obj2;
                Element2 element2 = (Element2) obj;
                // getClass() runs as a null check, so a null converter throws NullPointerException
                // here, before visitEdgeElement is reached.
                elementConverter.getClass();
                // The element has to really be an EdgeElement, or this cast throws.
                return elementConverter.visitEdgeElement((EdgeElement) element2);
        }
    }
}
