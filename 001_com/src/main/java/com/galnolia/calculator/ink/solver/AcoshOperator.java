/*
 * Computes the inverse hyperbolic cosine as ln(x + sqrt(x*x - 1)); operands below 1 give NaN from
 * the square root.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class AcoshOperator implements DoubleUnaryOperator {
    @Override
    public double applyAsDouble(double operand) {
        return Math.log(Math.sqrt(operand * operand - 1) + operand);
    }
}
