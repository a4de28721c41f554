/*
 * Applies one of two functions chosen by mode: mode 0 gives the arccotangent as atan(1/x), and any
 * other mode gives the natural logarithm.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class SwitchedArcCotLogOperator implements DoubleUnaryOperator {
    public final int mode;

    public SwitchedArcCotLogOperator(int mode) {
        this.mode = mode;
    }

    @Override
    public double applyAsDouble(double operand) {
        switch (mode) {
            case 0: return Math.atan(1 / operand);
            case 1: default: return Math.log(operand);
        }
    }
}
