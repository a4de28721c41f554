/*
 * Solves math elements against the editor's current solver context. An element is processed only
 * when it has candidates and its stored context differs from the current one. Its first candidate
 * is turned into LaTeX, stripped of delimiter, highlight and mathop markup, and passed to the
 * handwriting engine's calculator. If that call throws a RuntimeException, a fallback tokenizes
 * and parses the LaTeX, solves the resulting equation system and writes the answers back into the
 * token list. Text lines, structures and drawings pass through unchanged.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.converter.LatexConverter;
import com.galnolia.calculator.ink.model.Drawing;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.MathElement;
import com.galnolia.calculator.ink.model.Structure;
import com.galnolia.calculator.ink.model.TextLineElement;
import com.galnolia.calculator.ink.solver.ExprNode;
import com.galnolia.calculator.ink.solver.ExpressionParser;
import com.galnolia.calculator.ink.solver.ExpressionUtils;
import com.galnolia.calculator.ink.solver.LatexMathParser;
import com.galnolia.calculator.ink.solver.SolveResult;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.solver.SolverNumber;
import com.galnolia.calculator.ink.util.Alternative;
import com.galnolia.hwr.demo.calculator.hwr.HWREngineAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class MathSolver extends ElementModifier {
    /**
     * Source of the solver context, read again on every math visit.
     */
    public final InkEditor editor;

    public MathSolver(InkEditor inkEditor) {
        this.editor = inkEditor;
    }

    @Override
    public final Element2 modifyTextLine(TextLineElement element) {
        return element;
    }

    @Override
    public final Object visitStructure(Structure structure) {
        return structure;
    }

    @Override
    public final Object visitDrawing(Drawing drawing) {
        return drawing;
    }

    @Override
    public final Object visitTextLine(TextLineElement element) {
        return element;
    }

    @Override
    public final Element2 visitMath(MathElement element) {
        SolverContext solverContext = editor.getSolverContext();
        // An element whose stored context equals the current one is returned untouched, so it is
        // not solved again under the same settings.
        if (!element.getCandidates().isEmpty() && !solverContext.equals(element.solverContext)) {
            List<Alternative<Element2>> candidates = element.getCandidates();
            int index = 0;
            String latex = LatexConverter.toLatexString(candidates.get(0).getContent());
            LogUtil.i("Merger", "Solving old: " + latex);
            // Strip \left/\right delimiters, highlight groups and \mathop wrappers before solving
            String cleaned = latex.replace("\\left .", " ").replace("\\right .", " ").replace("\\left ", " ")
                    .replace("\\right ", " ").replaceAll("\\\\hl\\s*\\{([^{}]|\\{[^{}]*\\})*\\}", " ")
                    .replaceAll("\\\\mathop\\s*\\{([^}]*)\\}", "$1").replaceAll(" {2,}", " ");
            LogUtil.i("Merger", "Solving: " + cleaned);
            SolveResult result;
            try {
                // A null answer is reported as UNPARSED, carrying the cleaned LaTeX.
                String answer = HWREngineAdapter.calculate(cleaned, solverContext);
                result = answer == null
                        ? new SolveResult(SolveResult.Status.UNPARSED, cleaned)
                        : new SolveResult(SolveResult.Status.SOLVED, answer);
            } catch (RuntimeException e) {
                LogUtil.w("Merger", e);
                Pattern pattern = ExpressionUtils.COMMAND_PATTERN;
                try {
                    // The fallback works on tokens so that unknowns can be inserted and answers
                    // written back at their token positions.
                    ArrayList tokens = LatexMathParser.tokenize(cleaned);
                    // Put a placeholder into every empty brace pair
                    for (int i = tokens.size() - 1; i >= 1; i--) {
                        // Walking backwards keeps the indexes still to be visited valid after an
                        // insert; a '{' followed by '}' becomes '{', '?', '}'.
                        if ("}".equals(tokens.get(i)) && "{".equals(tokens.get(i - 1))) {
                            tokens.add(i, "?");
                        }
                    }
                    ArrayList output = new ArrayList<>(tokens);
                    boolean trailingEquals;
                    // Tokens ending in '=' ask for a value, so a '?' unknown is appended after the
                    // '='.
                    if (!output.isEmpty() && "=".equals(output.get(output.size() - 1))) {
                        output.add("?");
                        trailingEquals = true;
                    } else {
                        trailingEquals = false;
                    }
                    ExprNode node = ExpressionParser.parseSyntaxTree(LatexMathParser.parse(output), solverContext);
                    ArrayList nodes = new ArrayList<>();
                    ExprNode.OperationNode compound;
                    // An equality at the root contributes each side as a separate node for the
                    // solver, and any other tree counts as a single node.
                    if (node instanceof ExprNode.OperationNode && (compound = (ExprNode.OperationNode) node).operator == ExpressionParser.equalityOperator) {
                        ExprNode[] children = compound.operands;
                        for (ExprNode child : children) {
                            nodes.add(child);
                        }
                    } else {
                        nodes.add(node);
                    }
                    if (trailingEquals) {
                        // The unknown appended after a trailing '=' is shown underlined in the
                        // output.
                        output.set(output.size() - 1, "\\underline{?}");
                    }
                    // A lone expression gets an underlined '=' and an unknown whose variable index
                    // is the output position of its value. For example, with 3 tokens the '=' goes
                    // to index 3, the variable gets 4, and the '?' lands at index 4.
                    if (nodes.size() == 1) {
                        output.add("\\underline{=}");
                        int size = output.size();
                        nodes.add(new ExprNode.VariableNode(size));
                        output.add("\\underline{?}");
                    }
                    // The solution map is keyed by output token position, so each value overwrites
                    // the placeholder token at that index.
                    Map map = ExpressionUtils.solveSystem(nodes, solverContext);
                    Iterator iterator = map.entrySet().iterator();
                    boolean approximate = false;
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        int position = (Integer) entry.getKey();
                        SolverNumber value = (SolverNumber) entry.getValue();
                        // One inexact value, when the context is not truncating, marks the whole
                        // result as approximate.
                        if (!solverContext.isTruncated() && !solverContext.isExact(value)) {
                            approximate = true;
                        }
                        output.set(position, solverContext.encodeNumber(value));
                    }
                    if (approximate) {
                        // index is still 0 from its declaration, so every token containing '=' is
                        // rewritten to use \approx.
                        for (; index < output.size(); index++) {
                            String token = (String) output.get(index);
                            if (token.contains("=")) {
                                output.set(index, token.replace("=", "\\approx"));
                            }
                        }
                    }
                    // An empty solution counts as only PARSED unless all nodes are equal, in which
                    // case it is SOLVED.
                    result = new SolveResult(map.isEmpty() && !ExpressionUtils.allEqual(nodes)
                            ? SolveResult.Status.PARSED
                            : SolveResult.Status.SOLVED, ExpressionUtils.toLatex(output));
                } catch (Exception e1) {
                    // Any exception in the fallback reports UNPARSED with the cleaned LaTeX.
                    result = new SolveResult(SolveResult.Status.UNPARSED, cleaned);
                }
            }
            SolveResult.Status solved = SolveResult.Status.SOLVED;
            if (result.status == solved) {
                element.getGraphics();
                throw null;
            }
            // For a result other than SOLVED, the element's generated parts are replaced by
            // question-mark placeholders.
            return (Element2) new PlaceholderReplacer().convert(element);
        }
        return element;
    }

    @Override
    public final Element2 modifyStructure(Structure structure) {
        return structure;
    }

    @Override
    public final Element2 modifyDrawing(Drawing drawing) {
        return drawing;
    }
}
