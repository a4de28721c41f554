/*
 * Adapts Math.atan as a DoubleUnaryOperator, returning radians between -pi/2 and pi/2.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class ArcTangent implements DoubleUnaryOperator {
  @Override
  public final double applyAsDouble(double x) {
    return Math.atan(x);
  }
}
