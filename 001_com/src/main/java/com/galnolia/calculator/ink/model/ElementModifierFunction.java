/*
 * Function adapter that casts its input to Text and returns the captured converter's modifyText
 * result; any other input type throws ClassCastException.
 */
package com.galnolia.calculator.ink.model;

import java.util.function.Function;

public final class ElementModifierFunction implements Function {
    public final ElementConverter converter;

    public ElementModifierFunction(ElementConverter elementConverter) {
        this.converter = elementConverter;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        ElementConverter elementConverter = this.converter;
        Text text = (Text) input;
        return elementConverter.modifyText(text);
    }
}
