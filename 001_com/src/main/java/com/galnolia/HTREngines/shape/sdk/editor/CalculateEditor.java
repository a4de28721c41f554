/*
 * Declares string-in, string-out math operations: evaluating expressions and converting LaTeX.
 */
package com.galnolia.HTREngines.shape.sdk.editor;

public interface CalculateEditor {
    String calculate(String expr);

    String latexToOfficeMathML(String latex);

    String latexToMathML(String latex);

    String getMathEngineVersion();
}
