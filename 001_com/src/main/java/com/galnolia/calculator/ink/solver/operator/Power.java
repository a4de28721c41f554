package com.galnolia.calculator.ink.solver.operator;

import com.galnolia.calculator.ink.solver.ExprOperator;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.solver.SolverNumber;

/**
 * There are two inverses to power. Sometimes, a^b not constrained, in which case we want to solve
 * for a in terms of b and v = a^b OR b in terms of a and v = a^b
 */
public final class Power implements ExprOperator {
  @Override
  public final SolverNumber[] solveFor(
      SolverContext context, SolverNumber value, SolverNumber... operands) {
    final var base = operands[0];
    final var operand = operands[1];
    final SolverNumber baseSoln;
    final SolverNumber operandSoln;

    if (Double.isNaN(base.value)) {
      if (Double.isNaN(operand.value)) {
        // With both unknown, exponent 1 makes the base equal the value.
        operandSoln = SolverNumber.ONE;
        baseSoln = value;
      } else {
        operandSoln = SolverNumber.NAN;
        final SolverNumber exponentSoln;
        if (value.signum() < 0) {
          // A negative value only has a real root for a rational exponent with odd numerator and denominator
          exponentSoln =
              operands[1].isRational()
                      && operands[1].fraction.denominator % 2 == 1
                      && Math.abs(operands[1].fraction.numerator) % 2 == 1
                  ? value.negate().pow(SolverNumber.ONE.divide(operands[1])).negate()
                  : SolverNumber.NAN;
        } else {
          // Example: value 9 and exponent 2 gives base 3; only the non-negative root is returned.
          exponentSoln = value.pow(SolverNumber.ONE.divide(operands[1]));
        }
        baseSoln = exponentSoln;
      }
    } else {
      baseSoln = SolverNumber.NAN;
      // Exponent is log base a of the value; non-positive value or base gives NaN or infinity.
      operandSoln = SolverNumber.ofDouble(Math.log(value.value) / Math.log(operands[0].value));
    }

    return new SolverNumber[] {baseSoln, operandSoln};
  }

  @Override
  public final SolverNumber evaluate(SolverContext context, SolverNumber... operands) {
    return operands[0].pow(operands[1]);
  }
}
