/*
 * Computes the inverse hyperbolic sine through the logarithm formula ln(x + sqrt(x*x + 1)).
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class AsinhOperator implements DoubleUnaryOperator {
    @Override
    public double applyAsDouble(double operand) {
        return Math.log(Math.sqrt(operand * operand + 1) + operand);
    }
}
