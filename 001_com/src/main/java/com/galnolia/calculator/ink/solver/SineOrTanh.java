/*
 * Mode 0 returns Math.sin and any other mode Math.tanh, both applied directly to the argument.
 */
package com.galnolia.calculator.ink.solver;

import java.util.function.DoubleUnaryOperator;

public final class SineOrTanh implements DoubleUnaryOperator {
  // 0 => sin(x), otherwise tanh(x)
  public final int mode;

  public SineOrTanh(int mode) {
    this.mode = mode;
  }

  @Override
  public final double applyAsDouble(double x) {
    switch (mode) {
      case 0:
        return Math.sin(x);
      default:
        return Math.tanh(x);
    }
  }
}
