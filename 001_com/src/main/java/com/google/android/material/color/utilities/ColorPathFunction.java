package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.Fraction;
import com.galnolia.calculator.ink.model.FractionBuilder;

import java.nio.file.Path;
import java.util.function.Function;

/**
 * Kind picks the branch: 0 maps a DynamicScheme, 1 rewrites a Fraction's children, and any other
 * value relativizes a Path against target.
 */
public final /* synthetic */ class ColorPathFunction implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    public /* synthetic */ ColorPathFunction(Object obj, int i) {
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
                ElementConverter elementConverter = (ElementConverter) obj2;
                Element2 element2 = (Element2) obj;
                // Null check on the converter; it throws NullPointerException before any cast.
                elementConverter.getClass();
                Fraction fraction = (Fraction) element2;
                // The converter has to also be an ElementModifier. FractionBuilder is given the
                // original fraction, so the rebuilt node can keep its settings.
                return ((ElementModifier) elementConverter).modify(fraction, new FractionBuilder(fraction, 0));
            default:
                // Produces the path of obj relative to target; for example /a/b relativized
                // against /a/b/c gives c.
                return ((Path) obj2).relativize((Path) obj);
        }
    }
}
