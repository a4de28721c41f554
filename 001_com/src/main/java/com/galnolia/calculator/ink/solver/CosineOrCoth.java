/*
 * Mode 0 gives Math.cos; any other mode gives the hyperbolic cotangent.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class CosineOrCoth implements DoubleUnaryOperator {
  // 0 => cos(x), otherwise coth(x)
  public final int mode;

  public CosineOrCoth(int mode) {
    this.mode = mode;
  }

  @Override
  public final double applyAsDouble(double x) {
    switch (mode) {
      case 0:
        return Math.cos(x);
      default:
        // Coth is the reciprocal of tanh, so an argument of positive zero yields positive
        // infinity.
        return 1.0 / Math.tanh(x);
    }
  }
}
