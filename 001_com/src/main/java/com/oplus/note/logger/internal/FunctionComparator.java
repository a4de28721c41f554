package com.oplus.note.logger.internal;

import com.oplus.note.card.note.utils.NoteCompareFunction;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

/**
 * Adapts a two-argument function returning a Number into a Comparator.
 */
public final class FunctionComparator implements Comparator {

    public final Function2 comparison;

    public FunctionComparator(NoteCompareFunction comparison) {
        this.comparison = comparison;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // The result must be a Number, or the cast throws.
        return ((Number) this.comparison.invoke(first, second)).intValue();
    }
}
