/*
 * Evaluates n! for non-negative whole numbers, and inverts it by searching upward for the n whose
 * factorial matches a given value.
 */
package com.galnolia.calculator.ink.solver.operator;

import com.galnolia.calculator.ink.solver.ExprOperator;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.solver.SolverNumber;
import com.galnolia.calculator.ink.util.NumberChecks;

public final class Factorial implements ExprOperator {
  private static final double EPSILON = 1e-4;

  @Override
  public final SolverNumber[] solveFor(
      SolverContext context, SolverNumber result, SolverNumber... operands) {
    // Multiplies 1·2·3… while the product stays below value + 1, accepting the first n whose
    // product is within relative error 1e-4 of the target. For example, 120 stops at n = 5.
    double running = 1;
    int n = 1;
    final var resultValue = result.value;
    final var maxRunning = resultValue + 1;
    // When NumberChecks rejects value + 1 as not finite, the search is skipped and NaN is
    // returned.
    if (NumberChecks.isFiniteDouble(maxRunning)) {
      while (running < maxRunning) {
        running *= n;
        if ((Math.abs(resultValue - running) / running) < EPSILON) {
          return new SolverNumber[] {SolverNumber.ofInt(n)};
        }
        n += 1;
      }
    }

    return new SolverNumber[] {SolverNumber.NAN};
  }

  @Override
  public final SolverNumber evaluate(SolverContext context, SolverNumber... operands) {
    // Rounds to the nearest integer and accepts only input within 1e-7 of a non-negative whole
    // number: 2.5 gives NaN, and 0 gives one.
    final var casted = (int) (0.5 + operands[0].value);
    if (Math.abs(operands[0].value - casted) <= 1e-7 && casted >= -1e-7) {
      var produce = SolverNumber.ONE;
      for (int i = 1; i <= casted; i++) {
        // Stops multiplying once the running product is no longer finite.
        if (!NumberChecks.isFiniteDouble(produce.value)) break;
        produce = produce.multiply(SolverNumber.ofInt(i));
      }
      return produce;
    }
    return SolverNumber.NAN;
  }
}
