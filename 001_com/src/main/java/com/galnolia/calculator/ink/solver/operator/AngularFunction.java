/*
 * Wraps a trigonometric function and its inverse as a single-operand solver operator, converting
 * between degrees and radians when the context is in degree mode. The inverse flag marks a forward
 * function that takes a ratio and yields an angle. That flag decides whether the conversion
 * applies to the input or to the output, in both evaluation and solving.
 */
package com.galnolia.calculator.ink.solver.operator;

import com.galnolia.calculator.ink.solver.ExprOperator;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.solver.SolverNumber;

import java.util.function.DoubleUnaryOperator;

public final class AngularFunction implements ExprOperator {
  public final DoubleUnaryOperator forward;
  public final DoubleUnaryOperator backward;
  public final boolean inverse;

  public AngularFunction(
      DoubleUnaryOperator forward, DoubleUnaryOperator backward, boolean inverse) {
    this.forward = forward;
    this.backward = backward;
    this.inverse = inverse;
  }

  @Override
  public final SolverNumber[] solveFor(
      SolverContext context, SolverNumber value, SolverNumber... operands) {
    // Here backward undoes forward. For an inverse function, backward receives an angle, so degree
    // input is turned into radians first. For a direct function, backward returns radians, which
    // are turned into degrees below.
    final var inner =
        (context.isDegree() && inverse)
            ? value.value * Math.PI / 180.0
            : value.value;
    final double res = backward.applyAsDouble(inner);
    return new SolverNumber[] {
      SolverNumber.ofDouble(context.isDegree() && !inverse ? res * 180 / Math.PI : res)
    };
  }

  @Override
  public final SolverNumber evaluate(SolverContext context, SolverNumber... operands) {
    final var operand = operands[0].value;

    // In degree mode sin(30) becomes sin(0.5236) = 0.5, and asin(0.5) yields 0.5236 radians,
    // reported as 30.
    final var inner = (context.isDegree() && !inverse) ? operand * Math.PI / 180.0 : operand;
    final var res = forward.applyAsDouble(inner);
    return SolverNumber.ofDouble((context.isDegree() && inverse) ? res * 180 / Math.PI : res);
  }
}
