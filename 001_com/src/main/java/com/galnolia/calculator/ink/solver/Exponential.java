/*
 * Adapts Math.exp as a DoubleUnaryOperator, computing e raised to x.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class Exponential implements DoubleUnaryOperator {
  @Override
  public final double applyAsDouble(double x) {
    return Math.exp(x);
  }
}
