package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.Group;

import java.util.function.Function;

/**
 * Kinds 0 to 3 map a scheme with target as the colors; any other kind regroups a Group's list.
 */
public final /* synthetic */ class ColorVariantFunction implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    public /* synthetic */ ColorVariantFunction(Object obj, int i) {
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
                return ((MaterialDynamicColors) obj2).highestSurface((DynamicScheme) obj);
            case 2:
                return ((MaterialDynamicColors) obj2).highestSurface((DynamicScheme) obj);
            case 3:
                return ((MaterialDynamicColors) obj2).highestSurface((DynamicScheme) obj);
            default:
                ElementConverter elementConverter = (ElementConverter) obj2;
                Element2 element2 = (Element2) obj;
                // Null check on the converter before any cast.
                elementConverter.getClass();
                Group group = (Group) element2;
                // The converter has to also be an ElementModifier; the list is regrouped by
                // delimiters through ModelPairFunction kind 5.
                return ((ElementModifier) elementConverter).rebuild(group, new ModelPairFunction(5));
        }
    }
}
