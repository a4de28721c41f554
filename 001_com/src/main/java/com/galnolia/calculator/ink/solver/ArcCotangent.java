/*
 * Computes the arc cotangent as Math.atan(1/x), so negative x yields a negative angle in radians.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class ArcCotangent implements DoubleUnaryOperator {
  @Override
  public final double applyAsDouble(double x) {
    return Math.atan(1.0 / x);
  }
}
