/*
 * Takes the rootFactor-th root as Math.pow(operand, 1 / rootFactor); a negative operand gives NaN
 * when 1 / rootFactor is not whole, as for a cube root.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class RootOperator implements DoubleUnaryOperator {
    public final double rootFactor;

    public RootOperator(double rootFactor) {
        this.rootFactor = rootFactor;
    }

    @Override
    public double applyAsDouble(double operand) {
        return Math.pow(operand, 1 / rootFactor);
    }
}
