/*
 * Function adapter that either rebuilds a Table through an ElementConverter's modifyTable or
 * applies the target as a commons-io IOFunction, with IOExceptions rethrown as
 * UncheckedIOException.
 */
package com.galnolia.calculator.ink.model;

import java.util.function.Function;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.Uncheck;

public final class ElementFunction implements Function {
    public final int kind;
    public final Object target;

    public ElementFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        int kind = this.kind;
        Object target = this.target;
        // kind 0 sends a table through modifyTable; anything else applies target as an IOFunction,
        // unchecked.
        switch (kind) {
            case 0:
                ElementConverter elementConverter = (ElementConverter) target;
                Element2 element = (Element2) input;
                // Throws ClassCastException if the target is not an ElementConverter or the input
                // is not a Table.
                return elementConverter.modifyTable((Table) element);
            default:
                return Uncheck.apply((IOFunction) target, input);
        }
    }
}
