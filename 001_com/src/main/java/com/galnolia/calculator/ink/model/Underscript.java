/*
 * Pairs a base with an accent symbol, listing base then accent as children; same shape as
 * Overscript but with its own visit method and type name.
 */
package com.galnolia.calculator.ink.model;

import java.util.Arrays;
import java.util.List;

public final class Underscript extends Element2<Element2> {

    public final Element2 base;
    public final SymbolElement accent;

    public Underscript(Element2 base, SymbolElement accent) {
        this.base = base;
        this.accent = accent;
    }

    public List<Element2> getChildren() {
        return Arrays.asList(base, accent);
    }

    @Override
    public String getTypeName() {
        return "underscript";
    }
}
