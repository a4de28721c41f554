/*
 * Accepts an element only when ConversionMerger does not classify it as blank, so it filters blank
 * elements out.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.model.Element2;

import java.util.function.Predicate;

public final class NegatedElementPredicate implements Predicate<Element2> {
    @Override
    public final boolean test(Element2 o) {
        return !ConversionMerger.isBlankElement(o);
    }
}
