/*
 * Picks one of two functions by the mode given at construction: mode 0 returns Math.asin, any
 * other mode the inverse hyperbolic cotangent.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class ArcsineOrArcoth implements DoubleUnaryOperator {
  // 0 => asin(x), otherwise arccoth(x)
  public final int mode;

  public ArcsineOrArcoth(int mode) {
    this.mode = mode;
  }

  @Override
  public final double applyAsDouble(double x) {
    switch (mode) {
      case 0:
        return Math.asin(x);
      default:
        // arccoth(x) = arctanh(1/x)
        final var inverse = 1.0 / x;
        // Applies atanh(u) = 0.5 ln((1+u)/(1-u)) with u = 1/x; e.g. x = 2 gives 0.5 ln 3, about
        // 0.549.
        return 0.5 * Math.log((inverse + 1.0) / (1.0 - inverse));
    }
  }
}
