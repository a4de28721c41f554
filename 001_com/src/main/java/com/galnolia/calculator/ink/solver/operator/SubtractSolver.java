/*
 * Evaluates to the sum of its operands. When solving, it subtracts every known operand from the
 * target value and splits the difference equally among the operands whose value is NaN. Known
 * operands are subtracted as exact fractions where both sides are rational, and as doubles
 * otherwise.
 */
package com.galnolia.calculator.ink.solver.operator;

import com.galnolia.calculator.ink.solver.ExprOperator;
import com.galnolia.calculator.ink.solver.Fraction;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.solver.SolverNumber;

public final class SubtractSolver implements ExprOperator {
  @Override
  public final SolverNumber[] solveFor(
      SolverContext context, SolverNumber value, SolverNumber... operands) {
    SolverNumber numerator = value;
    int nonNanCount = 0;
    for (int i = 0; i < operands.length; i++) {
      final var operand = operands[i];
      if (Double.isNaN(operand.value)) {
        nonNanCount++;
        continue;
      }
      // Cross-multiplies a/b - c/d = (ad - cb)/bd, so 1/2 minus 1/3 gives 1/6. If Fraction.of
      // returns null, the double subtraction below is used instead.
      if (numerator.isRational() && operand.isRational()) {
        final var numeratorFraction = numerator.fraction;
        final long numer =
            numeratorFraction.numerator * operand.fraction.denominator
                - operand.fraction.numerator * numeratorFraction.denominator;
        final long denom = numeratorFraction.denominator * operand.fraction.denominator;
        final var fraction = Fraction.of(numer, denom);
        if (fraction != null) {
          numerator = SolverNumber.ofFraction(fraction);
          continue;
        }
      }
      numerator = SolverNumber.ofDouble(numerator.value - operand.value);
    }

    // For example, value 10 with operands [3, NaN, NaN] leaves 7, so each unknown gets 7/2.
    final var ans = SolverNumber.ofInt(nonNanCount);
    final var soln = numerator.divide(ans);
    final var res = new SolverNumber[operands.length];
    for (int i = 0; i < operands.length; i++) {
      if (Double.isNaN(operands[i].value)) {
        res[i] = soln;
      } else {
        res[i] = SolverNumber.NAN;
      }
    }
    return res;
  }

  @Override
  public final SolverNumber evaluate(SolverContext context, SolverNumber... operands) {
    SolverNumber running = SolverNumber.ZERO;
    for (var operand : operands) {
      running = running.add(operand);
    }
    return running;
  }
}
