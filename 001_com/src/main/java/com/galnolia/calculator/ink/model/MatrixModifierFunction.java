package com.galnolia.calculator.ink.model;

import java.util.function.Function;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOStream;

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
        // kind 0 rebuilds a CompoundElement through the ElementModifier; anything else goes
        // through IOStream.q with target used as an IOFunction.
        switch (kind) {
            case 0:
                ElementConverter elementConverter = (ElementConverter) target;
                Element2 element = (Element2) input;
                CompoundElement compoundElement = (CompoundElement) element;
                return ((ElementModifier) elementConverter).rebuild(compoundElement, new ConverterFunction(compoundElement, 0));
            default:
                return IOStream.q((IOFunction) target, input);
        }
    }
}
