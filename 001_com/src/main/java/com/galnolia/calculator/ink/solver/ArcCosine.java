/*
 * Adapts Math.acos as a DoubleUnaryOperator, returning an angle in radians.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class ArcCosine implements DoubleUnaryOperator {
  @Override
  public final double applyAsDouble(double x) {
    return Math.acos(x);
  }
}
