package com.galnolia.calculator.ink.solver.operator;

import com.galnolia.calculator.ink.solver.ExprOperator;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.solver.SolverNumber;

/**
 * Like power, logarithm has two inverses: solve for the argument in terms of the base and the
 * value, or for the base in terms of the argument and the value.
 */
public final class Logarithm implements ExprOperator {
  @Override
  public final SolverNumber[] solveFor(
      SolverContext context, SolverNumber value, SolverNumber... operands) {
    final var logBase = operands[0];
    final var logOperand = operands[1];

    final SolverNumber logBaseSoln;
    final SolverNumber logOperandSoln;

    // Unknown slots hold NaN; index 0 and index 1 are solved differently below.
    if (Double.isNaN(logBase.value)) {
      if (Double.isNaN(logOperand.value)) {
        // With both unknown, the operand is fixed at ten and only the other slot is derived.
        logOperandSoln = SolverNumber.TEN;
        logBaseSoln = logOperandSoln.pow(value);
      } else {
        logOperandSoln = SolverNumber.NAN;
        logBaseSoln = logOperand.pow(value);
      }
    } else {
      logBaseSoln = SolverNumber.NAN;
      // Example: known 2 and value 3 gives 2^(1/3) for the operand slot.
      logOperandSoln = logBase.pow(SolverNumber.ONE.divide(value));
    }

    return new SolverNumber[] {logBaseSoln, logOperandSoln};
  }

  @Override
  public final SolverNumber evaluate(SolverContext context, SolverNumber... operands) {
    final var logBase = operands[0].value;
    final var logOperand = operands[1].value;

    // Computes ln(operands[0]) / ln(operands[1]); evaluation never checks for NaN operands.
    return SolverNumber.ofDouble(Math.log(logBase) / Math.log(logOperand));
  }
}
