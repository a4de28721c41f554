/*
 * Computes the inverse hyperbolic tangent as half of ln((1 + x) / (1 - x)).
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class AtanhOperator implements DoubleUnaryOperator {
    @Override
    public double applyAsDouble(double operand) {
        return Math.log((1 + operand) / (1 -operand)) * 0.5;
    }
}
