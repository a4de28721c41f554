package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.MatrixElement;

import java.util.function.Function;

/**
 * Kinds 0 and 1 need a MaterialDynamicColors target; any higher kind needs an ElementModifier
 * converter.
 */
public final /* synthetic */ class f implements Function {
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
                Element2 element = (Element2) obj;
                // The converter must also be an ElementModifier; the passed function decides how
                // the matrix child is rebuilt.
                return ((ElementModifier) elementConverter).rebuild((MatrixElement) element, new androidx.appsearch.platformstorage.MatrixRebuilder(6));
        }
    }

    public /* synthetic */ f(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
