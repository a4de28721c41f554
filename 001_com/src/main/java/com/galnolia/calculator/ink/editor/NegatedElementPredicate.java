package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.model.Element2;

import java.util.function.Predicate;

/**
 * Keeps elements that ConversionMerger does not count as blank; the cast fails on anything that is
 * not an Element2.
 */
public final class NegatedElementPredicate implements Predicate {
    @Override
    public final boolean test(Object o) {
        return !ConversionMerger.isBlankElement((Element2) o);
    }
}
