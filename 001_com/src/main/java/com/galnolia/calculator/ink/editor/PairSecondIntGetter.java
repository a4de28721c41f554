/*
 * Reads index 1 of the int array held as a Pair's value, for use as an int key.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.util.Pair;

import java.util.function.ToIntFunction;

public final class PairSecondIntGetter implements ToIntFunction {
    @Override
    public final int applyAsInt(Object o) {
        return ((int[]) ((Pair) o).getValue())[1];
    }
}
