/*
 * Applies Math.sinh to give the hyperbolic sine as a DoubleUnaryOperator.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class SinhOperator implements DoubleUnaryOperator {
    @Override
    public double applyAsDouble(double operand) {
        return Math.sinh(operand);
    }
}
