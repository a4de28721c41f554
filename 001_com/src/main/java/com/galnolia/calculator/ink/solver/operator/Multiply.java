/*
 * Multiplies its operands. When solving, it divides the target value by every known operand and
 * shares the remaining quotient among the unknown operands, those whose value is NaN.
 */
package com.galnolia.calculator.ink.solver.operator;

import com.galnolia.calculator.ink.solver.ExprOperator;
import com.galnolia.calculator.ink.solver.Fraction;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.solver.SolverNumber;

public final class Multiply implements ExprOperator {
  @Override
  public final SolverNumber[] solveFor(
      SolverContext context, SolverNumber value, SolverNumber... operands) {
    SolverNumber soln = value;
    // nonNanCount counts the operands whose value is NaN, that is, the unknowns.
    int nonNanCount = 0;
    for (int i = 0; i < operands.length; i++) {
      final var operand = operands[i];
      if (Double.isNaN(operand.value)) {
        nonNanCount++;
        continue;
      }
      soln = soln.divide(operand);
    }

    // With one unknown, that unknown takes the whole quotient. With k unknowns, each takes the
    // k-th root of the quotient's magnitude, and the first also carries its sign. For example,
    // value -8 with operands [2, NaN, NaN] leaves quotient -4, slice 2, and result [NaN, -2, 2].
    final SolverNumber nonNanSoln;
    if (nonNanCount == 1) {
      nonNanSoln = SolverNumber.ONE;
    } else {
      // Split the remaining quotient evenly across the unknowns, keeping its sign on the first
      final var solnAbs = soln.signum() < 0 ? soln.negate() : soln;
      final var solnSlice =
          solnAbs.pow(SolverNumber.ofFraction(Fraction.of(1, nonNanCount)));
      soln = soln.signum() < 0 ? solnSlice.negate() : solnSlice;
      nonNanSoln = solnSlice;
    }

    final var res = new SolverNumber[operands.length];
    boolean alreadyAdded = false;

    for (int i = 0; i < operands.length; i++) {
      if (Double.isNaN(operands[i].value)) {
        if (alreadyAdded) {
          res[i] = nonNanSoln;
        } else {
          res[i] = soln;
          alreadyAdded = true;
        }
      } else {
        res[i] = SolverNumber.NAN;
      }
    }
    return res;
  }

  @Override
  public final SolverNumber evaluate(SolverContext context, SolverNumber... operands) {
    // A single operand, or none, is not treated as a product and evaluates to NaN.
    if (operands.length <= 1) return SolverNumber.NAN;
    var ans = SolverNumber.ONE;
    for (var operand : operands) {
      ans = ans.multiply(operand);
    }
    return ans;
  }
}
