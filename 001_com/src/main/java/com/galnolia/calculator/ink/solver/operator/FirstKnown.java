/*
 * Treats NaN operands as unknown. Evaluation returns the first operand that is not NaN, or NaN if
 * every operand is. Solving hands the parent value to each unknown operand, while known operands
 * receive NaN.
 */
package com.galnolia.calculator.ink.solver.operator;

import com.galnolia.calculator.ink.solver.ExprOperator;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.solver.SolverNumber;

/** Evaluates to the first known child; unknown children are solved to the parent value. */
public final class FirstKnown implements ExprOperator {
  @Override
  public final SolverNumber[] solveFor(
      SolverContext context, SolverNumber value, SolverNumber... operands) {
    final var res = new SolverNumber[operands.length];
    for (int i = 0; i < operands.length; i++) {
      // For example, value 7 with operands [3, NaN] yields [NaN, 7].
      if (Double.isNaN(operands[i].value)) {
        res[i] = value;
      } else {
        res[i] = SolverNumber.NAN;
      }
    }
    return res;
  }

  @Override
  public final SolverNumber evaluate(SolverContext context, SolverNumber... operands) {
    for (var operand : operands) {
      if (!Double.isNaN(operand.value)) {
        return operand;
      }
    }
    return SolverNumber.NAN;
  }
}
