/*
 * Function adapter that casts its input to SymbolElement and returns the captured converter's
 * visitSymbol result; any other input type throws ClassCastException.
 */
package com.galnolia.calculator.ink.model;

import java.util.function.Function;

public final class SymbolModifierFunction implements Function {
    public final ElementConverter converter;

    public SymbolModifierFunction(ElementConverter elementConverter) {
        this.converter = elementConverter;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        ElementConverter elementConverter = this.converter;
        SymbolElement symbolElement = (SymbolElement) input;
        return elementConverter.visitSymbol(symbolElement);
    }
}
