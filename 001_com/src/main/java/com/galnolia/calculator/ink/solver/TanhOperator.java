/*
 * Applies Math.tanh to give the hyperbolic tangent as a DoubleUnaryOperator.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class TanhOperator implements DoubleUnaryOperator {
    @Override
    public double applyAsDouble(double operand) {
        return Math.tanh(operand);
    }
}
