/*
 * Adapts a pair of double functions, forward and its inverse backward, into a single-operand
 * solver operator with no angle conversion. Evaluation applies forward to the first operand's
 * value. Solving applies backward to the target value and returns that as the only solution.
 */
package com.galnolia.calculator.ink.solver.operator;

import com.galnolia.calculator.ink.solver.ExprOperator;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.solver.SolverNumber;

import java.util.function.DoubleUnaryOperator;

public final class UnaryFunction implements ExprOperator {
  public final DoubleUnaryOperator forward;
  public final DoubleUnaryOperator backward;

  public UnaryFunction(DoubleUnaryOperator forward, DoubleUnaryOperator backward) {
    this.forward = forward;
    this.backward = backward;
  }

  @Override
  public final SolverNumber[] solveFor(
      SolverContext context, SolverNumber value, SolverNumber... operands) {
    return new SolverNumber[] {SolverNumber.ofDouble(backward.applyAsDouble(value.value))};
  }

  @Override
  public final SolverNumber evaluate(SolverContext context, SolverNumber... operands) {
    final var operand = operands[0].value;
    return SolverNumber.ofDouble(forward.applyAsDouble(operand));
  }
}
