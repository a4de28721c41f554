/*
 * Adapts Math.log10 as a DoubleUnaryOperator: the base-ten logarithm, NaN for negative input.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class Log10 implements DoubleUnaryOperator {
  @Override
  public final double applyAsDouble(double x) {
    return Math.log10(x);
  }
}
