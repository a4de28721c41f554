/*
 * Adapts Math.cos as a DoubleUnaryOperator; the argument is taken in radians.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class Cosine implements DoubleUnaryOperator {
  @Override
  public final double applyAsDouble(double x) {
    return Math.cos(x);
  }
}
