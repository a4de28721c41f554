/*
 * Applies Math.asin to the operand; operands outside minus one to one give NaN.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class AsinOperator implements DoubleUnaryOperator {
    @Override
    public double applyAsDouble(double operand) {
        return Math.asin(operand);
    }
}
