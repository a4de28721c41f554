/*
 * Holds a radicand, a radical symbol and an index, and presents them as a square root followed by
 * the index.
 */
package com.galnolia.calculator.ink.model;

import java.util.Arrays;
import java.util.List;

public final class Presuperscript extends Element2<Element2> {

    public final Element2 radicand;
    public final SymbolElement radical;
    public final Element2 index;

    /**
     * Argument order is radicand, index, radical, unlike the field order.
     */
    public Presuperscript(Element2 radicand, Element2 index, SymbolElement radical) {
        this.radicand = radicand;
        this.radical = radical;
        this.index = index;
    }

    @Override
    public List<Element2> getChildren() {
        // Builds a new SquareRoot on each call, so repeated calls never return the same child
        // object.
        return Arrays.asList(new SquareRoot(radicand, radical), index);
    }

    @Override
    public String getTypeName() {
        return "presuperscript";
    }
}
