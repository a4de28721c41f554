/*
 * Builds expression trees whose nodes either carry a known value or depend on an unknown variable,
 * then solves backwards for the variables. applyOperator evaluates a node from its operands: if
 * any operand value is NaN (unknown), the node's value is NaN too, unless the operator is a
 * FirstKnown. assign then walks down from a node whose value is NaN. At each step it asks the
 * node's operator to invert itself for the target value and passes each non-NaN result on to the
 * matching operand, until a VariableNode records the value in varToHead under its index.
 */
package com.galnolia.calculator.ink.solver;

import com.galnolia.calculator.ink.solver.operator.FirstKnown;

import java.util.Arrays;
import java.util.HashMap;

public abstract class ExprNode {
    public abstract SolverNumber getValue();

    public abstract void assign(SolverNumber solveFor, HashMap varToHead, SolverContext ctx);

    public static final class OperationNode extends ExprNode {

        public final SolverNumber value;

        public final ExprOperator operator;

        public final ExprNode[] operands;

        public OperationNode(SolverNumber value, ExprOperator operator, ExprNode[] operands) {
            this.value = value;
            this.operator = operator;
            this.operands = operands;
        }

        @Override
        public SolverNumber getValue() {
            return value;
        }

        @Override
        public void assign(SolverNumber solveFor, HashMap varToHead, SolverContext ctx) {
            // A node whose value is known is skipped; the descent only goes into nodes that
            // applyOperator left as NaN.
            if (Double.isNaN(value.value)) {
                SolverNumber[] operandValues = new SolverNumber[operands.length];
                for (int i = 0; i < operands.length; i++) operandValues[i] = operands[i].getValue();
                // solveFor receives the target and the current operand values, with unknown
                // operands as NaN, and returns values indexed like the operands; a NaN entry means
                // that operand is left unsolved.
                final SolverNumber[] solvedValues = operator.solveFor(ctx, solveFor, operandValues);
                for (int i = 0; i < solvedValues.length; i++) {
                    final SolverNumber solvedValue = solvedValues[i];
                    if (!Double.isNaN(solvedValue.value)) operands[i].assign(solvedValue, varToHead, ctx);
                }
            }
        }

        @Override
        public String toString() {
            return "(" + operator + ' ' + Arrays.toString(operands) + ")";
        }
    }

    public static final class ValueNode extends ExprNode {

        public final SolverNumber value;

        public ValueNode(SolverNumber value) {
            this.value = value;
        }

        @Override
        public SolverNumber getValue() {
            return value;
        }

        @Override
        public void assign(SolverNumber solveFor, HashMap varToHead, SolverContext ctx) {
            // do nothing
        }

        @Override
        public String toString() {
            return value.toString();
        }
    }

    public static final class VariableNode extends ExprNode {

        public final int index;

        public VariableNode(int index) {
            this.index = index;
        }

        @Override
        public SolverNumber getValue() {
            // A variable always reports NaN, so any OperationNode built over it is NaN unless its
            // operator is a FirstKnown.
            return SolverNumber.NAN;
        }

        @Override
        public void assign(SolverNumber solveFor, HashMap varToHead, SolverContext ctx) {
            // A variable reached more than once keeps only the last value put under its index.
            varToHead.put(index, solveFor);
        }

        @Override
        public String toString() {
            return '?' + String.valueOf(index);
        }
    }

    public static OperationNode applyOperator(SolverContext ctx, ExprOperator operator, ExprNode... operands) {
        boolean nan = false;
        SolverNumber[] values = new SolverNumber[operands.length];
        for (int i = 0; i < operands.length; i++) {
            final SolverNumber value = operands[i].getValue();
            // FirstKnown operators do not stop at NaN operands, so they are evaluated with NaN
            // entries in values.
            if (Double.isNaN(value.value) && !(operator instanceof FirstKnown)) {
                nan = true;
                break;
            } else {
                values[i] = value;
            }
        }

        if (nan) return new OperationNode(SolverNumber.NAN, operator, operands);
        else return new OperationNode(operator.evaluate(ctx, values), operator, operands);
    }
}
