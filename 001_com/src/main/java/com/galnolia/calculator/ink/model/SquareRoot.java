/*
 * Pairs a radicand with its radical symbol as two children; Presuperscript creates one each time
 * its children are read.
 */
package com.galnolia.calculator.ink.model;

import java.util.Arrays;
import java.util.List;

public final class SquareRoot extends Element2<Element2> {

    public final Element2 radicand;
    public final SymbolElement radical;

    public SquareRoot(Element2 radicand, SymbolElement radical) {
        this.radicand = radicand;
        this.radical = radical;
    }

    @Override
    public List<Element2> getChildren() {
        return Arrays.asList(radicand, radical);
    }

    @Override
    public String getTypeName() {
        return "square root";
    }
}
