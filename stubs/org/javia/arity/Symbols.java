// Stand-in for the arity expression library's symbol table (org.javia.arity), written from its caller
// com.ixlalor.note.util.CalculatorUtil: it evaluates an arithmetic expression, handing on to the served
// evaluator javaluator.
package org.javia.arity;

import com.fathzer.soft.javaluator.DoubleEvaluator;

public class Symbols {
    private final DoubleEvaluator evaluator = new DoubleEvaluator();

    /** Returns the value of the expression, such as 15.0 for "12+3"; a division by zero gives an infinity. */
    public double eval(String expression) throws SyntaxException {
        try {
            return evaluator.evaluate(expression);
        } catch (IllegalArgumentException e) {
            throw new SyntaxException(expression, e);
        }
    }
}
