/*
 * Pairs a base with an accent symbol; children are base then accent, the order ConverterFunction
 * relies on when it rebuilds from index 0 and 1.
 */
package com.galnolia.calculator.ink.model;

import java.util.Arrays;
import java.util.List;

public final class Overscript extends Element2<Element2> {

    public final Element2 base;
    public final SymbolElement accent;

    public Overscript(Element2 base, SymbolElement accent) {
        this.base = base;
        this.accent = accent;
    }

    public List<Element2> getChildren() {
        return Arrays.asList(base, accent);
    }

    @Override
    public String getTypeName() {
        return "overscript";
    }
}
