/*
 * Pairs a forward function on SolverNumber with its inverse backward, so a single-operand node
 * evaluates through forward and solves for its operand through backward. Values pass as
 * SolverNumber without any conversion to double here.
 */
package com.galnolia.calculator.ink.solver.operator;

import com.galnolia.calculator.ink.solver.ExprOperator;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.solver.SolverNumber;

import java.util.function.Function;

public final class InvertibleFunction implements ExprOperator {
  public final Function<SolverNumber, SolverNumber> forward;
  public final Function<SolverNumber, SolverNumber> backward;

  public InvertibleFunction(
      Function<SolverNumber, SolverNumber> forward,
      Function<SolverNumber, SolverNumber> backward) {
    this.forward = forward;
    this.backward = backward;
  }

  @Override
  public final SolverNumber[] solveFor(
      SolverContext context, SolverNumber value, SolverNumber... operands) {
    // Only one operand is solved, so the result array always has exactly one entry, whatever
    // operands holds.
    return new SolverNumber[] {backward.apply(value)};
  }

  @Override
  public final SolverNumber evaluate(SolverContext context, SolverNumber... operands) {
    return forward.apply(operands[0]);
  }
}
