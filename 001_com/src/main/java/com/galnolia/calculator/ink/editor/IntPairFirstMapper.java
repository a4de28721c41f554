/*
 * Maps an input to an int in one of two ways chosen at construction. Selector 0 reads index 0 of
 * the int array held as a Pair's value, and any other selector unboxes the input as an Integer.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.util.Pair;

import java.util.function.ToIntFunction;

public final class IntPairFirstMapper implements ToIntFunction {
    public final int selector;

    public IntPairFirstMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public final int applyAsInt(Object o) {
        switch (this.selector) {
            case 0:
                return ((int[]) ((Pair) o).getValue())[0];
            default:
                return ((Integer) o).intValue();
        }
    }
}
