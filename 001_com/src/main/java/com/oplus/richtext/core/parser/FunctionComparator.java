/*
 * Adapts a two-argument function into a Comparator: compare passes both values to it and uses the
 * int value of the Number it returns.
 */
package com.oplus.richtext.core.parser;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public final class FunctionComparator implements Comparator {
    public final Function2 function;

    public FunctionComparator(SortFunction function) {
        this.function = function;
    }

    @Override
    public final int compare(Object a, Object b) {
        // A result that is not a Number throws ClassCastException.
        return ((Number)this.function.invoke(a, b)).intValue();
    }
}
