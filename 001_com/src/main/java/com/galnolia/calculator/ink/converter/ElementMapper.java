/*
 * Function whose behaviour is chosen by the kind given at construction. With kind 0 it maps a
 * Candidate to a stream over the target SymbolElement's candidates, each transformed together with
 * that candidate. With any other kind it passes the input Diagram to the target ElementConverter's
 * visitDiagram.
 */
package com.galnolia.calculator.ink.converter;

import com.google.android.material.color.utilities.z;
import com.galnolia.calculator.ink.model.Diagram;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.SymbolElement;
import com.galnolia.calculator.ink.recognizer.Candidate;

import java.util.HashMap;
import java.util.function.Function;

public final class ElementMapper implements Function {

    public final Object target;
    public final int kind;

    public ElementMapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object p0) {
        int kind = this.kind;
        Object target = this.target;
        // Kind 0 needs a SymbolElement target and a Candidate argument. Other kinds need an
        // ElementConverter target and a Diagram argument. A mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                Element2 element = (Element2) target;
                Candidate candidate = (Candidate) p0;
                HashMap lookup = LatexConverter.latexToUnicode;
                // Returns an unconsumed Stream rather than a collection, so callers must flatten
                // or collect it.
                return ((SymbolElement) element)
                        .candidates.stream().map(new z(candidate, 1));
            default:
                ElementConverter converter = (ElementConverter) target;
                Element2 element1 = (Element2) p0;
                converter.getClass();
                return converter.visitDiagram((Diagram) element1);
        }
    }
}
