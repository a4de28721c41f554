/*
 * Computes the inverse hyperbolic cotangent by applying the half-log inverse tanh formula to the
 * operand's reciprocal.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class AcothOperator implements DoubleUnaryOperator {
    @Override
    public double applyAsDouble(double operand) {
        operand = 1 / operand;
        return Math.log((1 + operand) / (1 -operand)) * 0.5;
    }
}
