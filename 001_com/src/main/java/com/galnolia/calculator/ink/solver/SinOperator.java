/*
 * Applies Math.sin to the operand, with the angle in radians.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class SinOperator implements DoubleUnaryOperator {
    @Override
    public double applyAsDouble(double operand) {
        return Math.sin(operand);
    }
}
