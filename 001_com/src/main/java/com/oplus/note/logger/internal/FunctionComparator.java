/*
 * Adapts a Kotlin two-argument function into a java.util.Comparator, for example for sorting.
 */
package com.oplus.note.logger.internal;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public final class FunctionComparator implements Comparator {

    public final Function2 comparison;

    public FunctionComparator(Function2 comparison) {
        this.comparison = comparison;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // The function must return a Number, or this cast throws ClassCastException.
        return ((Number) this.comparison.invoke(first, second)).intValue();
    }
}
