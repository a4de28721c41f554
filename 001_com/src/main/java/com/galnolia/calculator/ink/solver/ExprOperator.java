package com.galnolia.calculator.ink.solver;

/**
 * Operator contract: evaluate computes a result, and solveFor inverts it for the operands.
 */
public interface ExprOperator {
    SolverNumber[] solveFor(SolverContext ctx, SolverNumber solveFor, SolverNumber... operands);

    SolverNumber evaluate(SolverContext ctx, SolverNumber... operands);
}
