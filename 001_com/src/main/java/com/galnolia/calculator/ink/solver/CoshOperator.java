/*
 * Applies Math.cosh to the operand, giving the hyperbolic cosine as a DoubleUnaryOperator.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class CoshOperator implements DoubleUnaryOperator {
    @Override
    public double applyAsDouble(double operand) {
        return Math.cosh(operand);
    }
}
