/*
 * Function adapter: kind 0 rebuilds the input element's children through the captured
 * ElementModifier, building any new element with a ConverterFunction over that input, and other
 * kinds apply the target as a commons-io IOFunction with IOExceptions rethrown unchecked.
 */
package com.galnolia.calculator.ink.model;

import java.util.function.Function;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.Uncheck;

public final class MatrixModifierFunction implements Function {
    public final int kind;
    public final Object target;

    public MatrixModifierFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        int kind = this.kind;
        Object target = this.target;
        // kind 0 rebuilds an edge through the ElementModifier; anything else applies target as an
        // IOFunction, unchecked.
        switch (kind) {
            case 0:
                ElementConverter elementConverter = (ElementConverter) target;
                Element2 element = (Element2) input;
                Element2 compoundElement = element;
                // Fails with ClassCastException unless the converter is an ElementModifier;
                // returns the same element when no child changed, or null when all children were
                // removed.
                return ((ElementModifier) elementConverter).rebuild(compoundElement, new ConverterFunction(compoundElement, 0));
            default:
                return Uncheck.apply((IOFunction) target, input);
        }
    }
}
