// Stand-in for the arity expression library's syntax error (org.javia.arity), written from its caller
// com.ixlalor.note.util.CalculatorUtil: thrown when an expression cannot be parsed.
package org.javia.arity;

public class SyntaxException extends Exception {
    public SyntaxException(String message, Throwable cause) {
        super(message, cause);
    }
}
