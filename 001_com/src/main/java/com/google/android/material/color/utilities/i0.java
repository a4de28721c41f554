package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.TextLineElement;
import com.galnolia.calculator.ink.model.WordElement;
import com.galnolia.calculator.ink.util.Alternative;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * The target's type depends on kind: MaterialDynamicColors for 0, TextLineElement for 1,
 * ElementConverter otherwise.
 */
public final /* synthetic */ class i0 implements Function {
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
                TextLineElement textLineElement = (TextLineElement) this.target;
                List<WordElement> list = (List) obj;
                // Only the first alternative is read; a line with no alternatives throws.
                Alternative<List<WordElement>> alternative = textLineElement.candidates.get(0);
                // The new line holds one alternative with the new word list and the old
                // confidence, but its bounds come from the old alternative's words, not the new
                // list.
                return new TextLineElement(Collections.singletonList(new Alternative(list, alternative.getConfidence())), textLineElement.additionalTraces, BoundBox.union(alternative.getContent().stream().flatMap(new c0(5)).map(new c(8)).iterator()));
            default:
                ElementConverter elementConverter = (ElementConverter) this.target;
                Element2 element = (Element2) obj;
                return elementConverter.visitTextLine((TextLineElement) element);
        }
    }

    public /* synthetic */ i0(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
