// Stand-in for the handwriting calculator SDK's solver result, written from its caller
// com.galnolia.calculator.ink.editor.MathSolver: how far an expression got, and the LaTeX it gave.
package com.galnolia.calculator.ink.solver;

public final class SolveResult {
    public enum Status {
        UNPARSED,
        PARSED,
        SOLVED
    }

    public final Status status;
    public final String latex;

    public SolveResult(Status status, String latex) {
        this.status = status;
        this.latex = latex;
    }
}
