package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.converter.LatexConverter;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.RowElement;
import com.galnolia.calculator.ink.recognizer.Candidate;
import com.galnolia.calculator.ink.util.Alternative;
import com.galnolia.calculator.ink.util.MapUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Kind 0 maps a scheme, kind 1 renames a candidate through the map in target, and any other kind
 * rewrites a row's children.
 */
public final /* synthetic */ class AlternativeMapFunction implements Function {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    public /* synthetic */ AlternativeMapFunction(Object obj, int i) {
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
                Map map = (Map) obj2;
                Alternative alternative = (Candidate) obj;
                // Reads a LatexConverter table only so the class gets loaded; this lookup uses
                // the map passed in as target.
                HashMap symbolMap = LatexConverter.latexToUnicode;
                // Content that has no entry in the map is kept as it is. Confidence is always
                // carried over unchanged.
                return new Candidate(MapUtil.getOrDefault(map, (String) alternative.getContent(), (String) alternative.getContent()), alternative.getConfidence());
            default:
                ElementConverter elementConverter = (ElementConverter) obj2;
                Element2 element2 = (Element2) obj;
                elementConverter.getClass();
                RowElement rowElement = (RowElement) element2;
                // The converter has to also be an ElementModifier; the converted cells, without the
                // removed ones, make a new row (k kind 5).
                return ((ElementModifier) elementConverter).rebuild(rowElement, new k(5));
        }
    }
}
