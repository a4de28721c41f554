/*
 * Mode 0 raises ten to x through Math.pow; any other mode computes the inverse hyperbolic tangent.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class PowerOfTenOrAtanh implements DoubleUnaryOperator {
  // 0 => 10^x, otherwise atanh(x)
  public final int mode;

  public PowerOfTenOrAtanh(int mode) {
    this.mode = mode;
  }

  @Override
  public final double applyAsDouble(double x) {
    switch (mode) {
      case 0:
        return Math.pow(10, x);
      // At x = 1 or -1 the logarithm becomes infinite, and beyond that range its argument is
      // negative, giving NaN.
      default:
        // atanh
        return 0.5 * Math.log((x + 1.0) / (1.0 - x));
    }
  }
}
