/*
 * Holds helpers for turning token lists back into LaTeX and for solving and checking systems of
 * ExprNode expressions. solveSystem takes the first expression whose value is known and pushes
 * that value down into every other expression, collecting variable values by index. allEqual
 * compares the expressions' values: fractions must match exactly, and doubles must agree within a
 * relative tolerance.
 */
package com.galnolia.calculator.ink.solver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public final class ExpressionUtils {
    static {
        // the instance itself is not kept
        new SolverContext(false, 3);
    }

    public static final Pattern COMMAND_PATTERN = Pattern.compile("\\\\[a-zA-Z]+"), LETTER_START_PATTERN = Pattern.compile("[a-zA-Z].*"),
            OPERATOR_NAME_PATTERN = Pattern.compile("[a-z]{2,}");

    public static String toLatex(ArrayList<String> tokens) {
        final StringBuilder builder = new StringBuilder();
        boolean needsDelimiter = false;
        for (String token : tokens) {
            // A space stops a letter token from merging into a preceding command, so \alpha
            // followed by x prints as \alpha x rather than \alphax.
            if (needsDelimiter && LETTER_START_PATTERN.matcher(token).matches()) builder.append(' ');
            // Tokens of two or more lowercase letters, such as sin, are wrapped in \operatorname.
            if (OPERATOR_NAME_PATTERN.matcher(token).matches()) {
                builder.append("\\operatorname{").append(token).append('}');
            } else {
                builder.append(token);
            }
            needsDelimiter = COMMAND_PATTERN.matcher(token).matches();
        }
        return builder.toString();
    }

    public static Map<Integer, SolverNumber> solveSystem(ArrayList<ExprNode> exprs, SolverContext ctx) {
        for (final ExprNode expr : exprs) {
            SolverNumber value = expr.getValue();
            // Expressions that still hold unknowns are skipped; only the first fully known one is
            // used as the target, and an empty map comes back when none is known.
            if (Double.isNaN(value.value)) continue;

            final HashMap<Integer, SolverNumber> varToHead = new HashMap<>();
            for (ExprNode expr1 : exprs) {
                if (expr1 != expr) expr1.assign(value, varToHead, ctx);
            }

            return varToHead;
        }

        return Collections.emptyMap();
    }

    public static boolean allEqual(ArrayList<ExprNode> exprs) {
        final Iterator<ExprNode> it = exprs.iterator();
        if (it.hasNext()) {
            final SolverNumber val0 = it.next().getValue();
            if (Double.isNaN(val0.value)) return false;

            while (it.hasNext()) {
                final SolverNumber equal = it.next().getValue();
                // A rational first value only matches another rational with the same numerator and
                // denominator; a rational never matches a double.
                if (val0.isRational()) {
                    if (!equal.isRational()
                            || val0.fraction.numerator != equal.fraction.numerator
                            || val0.fraction.denominator != equal.fraction.denominator) {
                        return false;
                    }
                } else {
                    if (equal.isRational()) {
                        return false;
                    }
                    // Doubles count as equal when they differ by less than 1e-15 of the larger
                    // magnitude. Two zero doubles give a limit of 0, so the strict comparison
                    // returns false for them.
                    final double lim = Math.max(Math.abs(val0.value), Math.abs(equal.value)) * 1e-15d;
                    if (!(Math.abs(val0.value - equal.value) < lim)) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
