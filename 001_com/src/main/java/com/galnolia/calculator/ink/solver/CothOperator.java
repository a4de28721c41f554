/*
 * Computes the hyperbolic cotangent as the reciprocal of Math.tanh, so an operand of zero gives an
 * infinite result.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class CothOperator implements DoubleUnaryOperator {
    @Override
    public double applyAsDouble(double operand) {
        return 1 / Math.tanh(operand);
    }
}
