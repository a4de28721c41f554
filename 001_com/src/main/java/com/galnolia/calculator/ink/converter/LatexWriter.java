/*
 * Renders an element tree as linear math text using parentheses, /, √, _ and ^ rather than LaTeX
 * commands, recursing into sub-elements in place. For example, a Fraction with numerator 1 and
 * denominator x+1 becomes (1)/(x+1).
 */
package com.galnolia.calculator.ink.converter;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Fraction;
import com.galnolia.calculator.ink.model.Kinded;
import com.galnolia.calculator.ink.model.Presuperscript;
import com.galnolia.calculator.ink.model.ScriptElement;
import com.galnolia.calculator.ink.model.SquareRoot;
import com.galnolia.calculator.ink.model.SubSuperscript;
import com.galnolia.calculator.ink.model.Subscript;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public final class LatexWriter {

    public static void writeLatex(Element2 element, StringWriter writer) throws IOException {
        // Branches are tried in the order shown and the first match wins. A Kinded element writes
        // only its kind, even if it also matches a later type.
        if (element instanceof Kinded) {
            writer.write(((Kinded) element).getKind());
        } else if (element instanceof Fraction) {
            // Writer.write(int) writes a single char; 40 is '(' and 41 is ')'.
            writer.write(40);
            Fraction fraction = (Fraction) element;
            LatexWriter.writeLatex(fraction.numerator, writer);
            writer.write(")/(");
            LatexWriter.writeLatex(fraction.denominator, writer);
            writer.write(41);
        } else if (element instanceof SquareRoot) {
            writer.write("√(");
            LatexWriter.writeLatex(((SquareRoot) element).radicand, writer);
            writer.write(41);
        } else if (element instanceof Presuperscript) {
            writer.write(40);
            Presuperscript presuperscript = (Presuperscript) element;
            LatexWriter.writeLatex(presuperscript.index, writer);
            // The index comes before the root sign: index 3 with radicand x gives (3)√(x).
            writer.write(")√(");
            LatexWriter.writeLatex(presuperscript.radicand, writer);
            writer.write(41);
        } else if (element instanceof Subscript) {
            Subscript subscript = (Subscript) element;
            LatexWriter.writeLatex(subscript.base, writer);
            writer.write("_(");
            LatexWriter.writeLatex(subscript.subscript, writer);
            writer.write(41);
        } else if (element instanceof ScriptElement) {
            ScriptElement scriptElement = (ScriptElement) element;
            LatexWriter.writeLatex(scriptElement.base, writer);
            writer.write("^(");
            LatexWriter.writeLatex(scriptElement.superscript, writer);
            writer.write(41);
        } else if (element instanceof SubSuperscript) {
            SubSuperscript subSuperscript = (SubSuperscript) element;
            // Both scripts are written subscript first: base a, subscript i and superscript 2 give
            // a_(i)^(2).
            LatexWriter.writeLatex(subSuperscript.base, writer);
            writer.write("_(");
            LatexWriter.writeLatex(subSuperscript.subscript, writer);
            writer.write(")^(");
            LatexWriter.writeLatex(subSuperscript.superscript, writer);
            writer.write(41);
        } else {
            // Any other element concatenates its children in order with no separator. An element
            // with no children writes nothing.
            List children = element.getChildren();
            for (Element2 child : (List<Element2>) children) {
                LatexWriter.writeLatex(child, writer);
            }
        }
    }
}
