/*
 * Converts between LaTeX token sequences and a tree of math elements, in both directions.
 * tokenizeLatex splits a LaTeX string into tokens, each with a single candidate, and passes them
 * to parseRecognition. parseRecognition builds the tree using a stack of lists, with one list for
 * each open brace or matrix level. toLatexString turns a tree back into space-joined LaTeX through
 * appendLatexTokens. The six static maps are filled once in the static block and translate symbols
 * between LaTeX commands and Unicode characters: parsing reads the LaTeX-to-Unicode side and
 * output reads the reverse side.
 */
package com.galnolia.calculator.ink.converter;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.CellElement;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Fraction;
import com.galnolia.calculator.ink.model.Generated;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.model.MatrixElement;
import com.galnolia.calculator.ink.model.Operator2;
import com.galnolia.calculator.ink.model.Overscript;
import com.galnolia.calculator.ink.model.Presuperscript;
import com.galnolia.calculator.ink.model.RowElement;
import com.galnolia.calculator.ink.model.ScriptElement;
import com.galnolia.calculator.ink.model.SquareRoot;
import com.galnolia.calculator.ink.model.SubSuperscript;
import com.galnolia.calculator.ink.model.Subscript;
import com.galnolia.calculator.ink.model.SymbolElement;
import com.galnolia.calculator.ink.model.Underscript;
import com.galnolia.calculator.ink.recognizer.Candidate;
import com.galnolia.calculator.ink.recognizer.Recognition;
import com.galnolia.calculator.ink.util.Alternative;
import com.galnolia.calculator.ink.util.ListUtil;
import com.galnolia.calculator.ink.util.MapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LatexConverter {

    /**
     * Maps a LaTeX symbol command or plain character to its Unicode character. A repeated key
     * keeps the last value registered, so "\cup" maps to "∪". Keys also include two-part forms
     * such as "\not =". No single tokenizer token can equal such a key; parseRecognition reaches
     * them through its \not case.
     */
    public static final HashMap latexToUnicode = new HashMap<String, String>();

    /**
     * Reverse of latexToUnicode, read when writing LaTeX. Each registerSymbol call adds its own
     * reverse entry, so both "˘" and "∪" map back to "\cup".
     */
    public static final HashMap unicodeToLatex = new HashMap<String, String>();

    /**
     * Accent commands whose following element becomes the base of an Overscript during parsing.
     */
    public static final HashMap accentLatexToUnicode = new HashMap<String, String>();

    /**
     * Reverse accent map. Where two commands share a character, the later registration wins: "~"
     * is written as "\widetilde", "ˆ" as "\widehat" and "→" as "\overrightarrow".
     */
    public static final HashMap accentUnicodeToLatex = new HashMap<String, String>();

    /**
     * Commands whose following element becomes the base of an Underscript. The static block fills
     * this map directly rather than through a register method.
     */
    public static final HashMap underLatexToUnicode = new HashMap<String, String>();

    /**
     * Reverse of underLatexToUnicode, read when writing an Underscript's accent.
     */
    public static final HashMap underUnicodeToLatex = new HashMap<String, String>();

    /**
     * Shared empty group. parseRecognition passes it as the first constructor argument of each
     * Subscript and ScriptElement it builds from "_" and "^", next to the script content it
     * removed from the list.
     */
    public static final Group EMPTY_SEQUENCE = new Group(Collections.emptyList());



    // Tokens are consumed right to left; each nesting level is a list on the stack.
    public static Group parseRecognition(Recognition recognition) {
        // The head of this list is the innermost open level, and push, pop and peek all act on the
        // head. The single starting list sits at the bottom and collects the top-level elements.
        LinkedList<LinkedList<Element2>> stack = new LinkedList<LinkedList<Element2>>();
        stack.add(new LinkedList<>());
        // Each entry holds the alternatives for one token. Only the first alternative's content
        // selects the case below, and its confidence is reused for fraction and radical bars.
        List<List<Candidate>> tokens = recognition.tokens;
        // Because an operator is reached after its arguments, removeFirst takes the argument
        // written just after it. Example for "\frac{a}{b}": the last "}" pushes a level, "b" joins
        // it, and "{" pops it as Group[b] onto the top level. The same happens for a, giving
        // [Group[a], Group[b]], and "\frac" then takes the two groups as numerator and
        // denominator.
        for (int i = tokens.size() - 1; i >= 0; i--) {
            List<Candidate> alternatives = tokens.get(i);
            Alternative best = alternatives.get(0);
            String token = (String) best.getContent();
            double confidence = best.getConfidence();
            switch (token) {
                // The element written just after "_" is removed and returned to the same place
                // wrapped with the shared empty group.
                case "_":
                    Element2 child = stack.peek().removeFirst();
                    stack.peek().addFirst(new Subscript(EMPTY_SEQUENCE, child, false, false));
                    break;
                case "^":
                    child = stack.peek().removeFirst();
                    stack.peek().addFirst(new ScriptElement(EMPTY_SEQUENCE, child, false, false));
                    break;
                // An opening brace closes the level that its matching "}" opened earlier in this
                // pass and adds that level to its parent as one group.
                case "{":
                    LinkedList<Element2> group = stack.pop();
                    stack.peek().addFirst(Group.groupByDelimiters(group));
                    break;
                // A closing brace is met before its contents, so it opens the level that will
                // collect them.
                case "}":
                    stack.push(new LinkedList<>());
                    break;
                // Everything between this "&" and the next cell or row boundary to its right
                // becomes one cell.
                case "&":
                    wrapIntoGroup(stack.peek());
                    break;
                // A row break first closes the cell that starts the following row, then gathers
                // that row's cells into one RowElement. Example for "a & b \\ c & d": "&" makes
                // Cell(d). Here, c becomes Cell(c) and both cells become Row(c, d). Later,
                // "\begin{matrix}" builds Row(a, b) the same way.
                case "\\\\":
                    LinkedList<Element2> tmp = stack.peek();
                    wrapIntoGroup(tmp);
                    wrapIntoRow(tmp);
                    break;
                // The first element is the group written directly after "\frac", so the numerator
                // is taken first and the denominator second.
                case "\\frac": {
                    Element2 numerator = stack.peek().removeFirst();
                    Element2 denominator = stack.peek().removeFirst();
                    List<Trace2> traces = recognition.getTrace(i);
                    // The bar has "-" as its only candidate, the best alternative's confidence,
                    // and the strokes of the "\frac" token itself.
                    SymbolElement fraction_bar = new SymbolElement(Collections.singletonList(new Candidate("-", confidence)), traces);
                    Fraction frac = new Fraction(numerator, denominator, fraction_bar);
                    stack.peek().addFirst(frac);
                    break;
                }

                case "\\sqrt": {
                    List<Trace2> traces = recognition.getTrace(i);
                    // As with the fraction bar, the radical sign carries the "\sqrt" token's
                    // strokes and the best alternative's confidence.
                    SymbolElement radical_bar = new SymbolElement(Collections.singletonList(new Candidate("√", confidence)), traces);
                    Element2 radicand, radical;
                    // A "[" right after "\sqrt" has already been reduced to one index group at the
                    // front by the "[" case, so the radicand follows it. Without the bracket, the
                    // first element is the radicand. This lookup requires a token after "\sqrt".
                    if (tokens.get(i + 1).get(0).getContent().equals("[")) {
                        Element2 index = stack.peek().removeFirst();
                        radicand = stack.peek().removeFirst();
                        radical = new Presuperscript(radicand, index, radical_bar);
                    } else {
                        radicand = stack.peek().removeFirst();
                        radical = new SquareRoot(radicand, radical_bar);
                    }
                    stack.peek().addFirst(radical);
                    break;
                }

                // The whole following element becomes the content of a Generated node.
                case "\\hl":
                    Element2 content = stack.peek().removeFirst();
                    stack.peek().addFirst(new Generated(content));
                    break;

                // Both commands build the same Operator2, so appendLatexTokens writes either one
                // back as "\mathop".
                case "\\mathop":
                case "\\operatorname":
                    Element2 operand = stack.peek().removeFirst();
                    stack.peek().addFirst(new Operator2(operand));
                    break;

                // Joins the negation with the following element when that element is a
                // SymbolElement. Otherwise the "\not" token produces no node at all. getFirst
                // requires the current level to hold at least one element.
                case "\\not":
                    Element2 peek = stack.peek().getFirst();
                    if (peek instanceof SymbolElement) {
                        // The merged symbol keeps the strokes of both the negated symbol and the
                        // "\not" token.
                        List<Trace2> allTraces = new ArrayList<>(((SymbolElement) peek).getAllTraces());
                        allTraces.addAll(recognition.getTrace(i));
                        // Candidates come from ElementMapper applied to the "\not" alternatives
                        // and the following element. convertTokens then runs with filtering on
                        // against latexToUnicode, which holds combined keys such as "\not =". The
                        // result replaces the original symbol in place.
                        List<Candidate> whiteList = (List) alternatives.stream().
                                flatMap(new ElementMapper(peek, 0))
                                .collect(Collectors.toList());
                        stack.peek().set(0, new SymbolElement(convertTokens(latexToUnicode, true, whiteList), allTraces));
                    }
                    break;

                case "\\begin{matrix}": {
                    // Reached after all of its contents, so the level opened by "\end{matrix}" is
                    // complete. The first cell and first row are closed here because no "&" or
                    // "\\" precedes them.
                    tmp = stack.pop();
                    wrapIntoGroup(tmp);
                    wrapIntoRow(tmp);
                    stack.peek().addFirst(new MatrixElement(tmp));
                    break;
                }

                case "\\end{matrix}":
                    // Opens the level that will collect the matrix body, as "}" does for braces.
                    stack.push(new LinkedList<>());
                    break;

                // Sizing commands create no node, and the delimiter after them stays an ordinary
                // symbol. appendLatexTokens adds "\left" and "\right" back on output.
                case "\\left":
                case "\\right":
                    break;

                case "[":
                    // Only a bracket directly after "\sqrt" starts a root index; any other "["
                    // becomes a plain symbol below.
                    if (i > 0 && ("\\sqrt").equals(tokens.get(i - 1).get(0).getContent())) {
                        // collect the root index up to the closing bracket
                        tmp = new LinkedList<>();
                        // The iterator removes every element it visits, including the "]" symbol
                        // that ends the index, so the bracket itself is consumed. If no "]" is
                        // found, the entire current level becomes the index.
                        for (Iterator<Element2> it = stack.peek().iterator(); it.hasNext(); ) {
                            Element2 e = it.next();
                            it.remove();
                            if (e instanceof SymbolElement && ("]").equals(((SymbolElement) e).getKind()))
                                break;
                            tmp.add(e);
                        }
                        // The index returns as one group at the front, where the "\sqrt" case
                        // takes it as the first element.
                        stack.peek().addFirst(Group.groupByDelimiters(tmp));
                        break;
                    }
                    stack.peek().addFirst(new SymbolElement(convertTokens(latexToUnicode, true, alternatives), recognition.getTrace(i)));
                    break;

                default:
                    Element2 element;
                    // An accent or under command takes the element written after it as its base.
                    // Any other token becomes a plain symbol whose alternatives are converted
                    // without filtering, so each candidate yields exactly one converted candidate.
                    if (accentLatexToUnicode.containsKey(token)) {
                        Element2 base = stack.peek().removeFirst();
                        element = new Overscript(base, new SymbolElement(convertTokens(accentLatexToUnicode, true, alternatives), recognition.getTrace(i)));
                    } else if (underLatexToUnicode.containsKey(token)) {
                        Element2 base = stack.peek().removeFirst();
                        element = new Underscript(base, new SymbolElement(convertTokens(underLatexToUnicode, true, alternatives), recognition.getTrace(i)));
                    } else {
                        element = new SymbolElement(convertTokens(latexToUnicode, false, alternatives), recognition.getTrace(i));
                    }
                    stack.peek().addFirst(element);
                    break;
            }
        }

        // Levels left open by an unmatched "}" or "\end{matrix}" are folded into their parents as
        // groups rather than dropped.
        while (stack.size() > 1) {
            LinkedList<Element2> group = stack.pop();
            stack.peek().addFirst(Group.groupByDelimiters(group));
        }

        // The bottom list, holding the top-level elements, becomes the root group.
        return Group.groupByDelimiters(stack.pop());
    }

    public static Group tokenizeLatex(String latex) {
        // Renaming the matrix commands hides their braces from the character scanner. The trailing
        // space ends the command name. The original names are restored after scanning.
        latex = latex.replace("\\begin{matrix}", "\\beginmatrix ")
                .replace("\\end{matrix}", "\\endmatrix ");
        List<String> tokens = new ArrayList<>();
        int i = 0;
        // character already read past the end of a command name, or -1
        int prev = -1;
        // The loop runs one extra time when only a held-back character remains at the end of the
        // input.
        while (i < latex.length() || prev >= 0) {
            // A held-back character was already consumed, so i stays past it and latex.charAt(i -
            // 1) still equals it for the single-character branch.
            int c = prev >= 0 ? prev : latex.charAt(i++);
            prev = -1;
            if (Character.isWhitespace(c))
                continue;
            // A backslash followed by letters reads a whole command such as "\alpha". Followed by
            // any other character, it forms a two-character token such as "\{" or "\\". The
            // backslash must not be the last character, because the next character is read
            // unconditionally.
            if (c == '\\') {
                c = latex.charAt(i++);
                if (Character.isLetter(c)) {
                    StringBuilder token = new StringBuilder().appendCodePoint('\\');
                    while (Character.isLetter(c)) {
                        token.appendCodePoint(c);
                        // At the end of the input, c becomes -1, which is not a letter, so the
                        // command name ends and nothing is held back.
                        c = i < latex.length() ? latex.charAt(i++) : -1;
                    }
                    tokens.add(token.toString());
                    // The character that ended the command name is kept for the next iteration
                    // rather than lost; a space there is then skipped. Example: "\pi x" yields
                    // "\pi" and then "x".
                    prev = c;
                } else {
                    String token = new String(new int[]{'\\', c}, 0, 2);
                    tokens.add(token);
                }
            } else {
                // Every other character is its own token, so "12" yields "1" and "2".
                String token = latex.substring(i - 1, i);
                tokens.add(token);
            }
        }
        // Restores the hidden names so that parseRecognition sees "\begin{matrix}" and
        // "\end{matrix}" as single tokens.
        for (int j = 0; j < tokens.size(); j++) {
            String token = tokens.get(j);
            if ("\\beginmatrix".equals(token))
                tokens.set(j, "\\begin{matrix}");
            else if ("\\endmatrix".equals(token))
                tokens.set(j, "\\end{matrix}");
        }
        int size = tokens.size();
        List<List<Candidate>> allPossibilities = new ArrayList<>(size);
        List<List<Trace2>> allTraces = new ArrayList<>(size);
        // Each token gets one candidate with confidence 1 and an empty stroke list, which is the
        // shape of a recognition with no ink.
        for (String token : tokens) {
            allPossibilities.add(ListUtil.newArrayList(new Candidate(token, 1)));
            allTraces.add(ListUtil.newArrayList(new Trace2[0]));
        }
        return parseRecognition(new Recognition(allPossibilities, allTraces));
    }

    /**
     * With filter on, candidates pass first through a ContainsKeyPredicate built on the map; with
     * filter off, no candidate is removed. The mapping step is one-to-one, so the result has one
     * entry for each candidate that passes.
     */
    public static List<Candidate> convertTokens(final HashMap map, boolean filter, List<Candidate> whiteList) {
        Stream<Candidate> stream = whiteList.stream();
        if (filter) stream = stream.filter(new ContainsKeyPredicate(map));
        return (List) stream.map(new com.google.android.material.color.utilities.AlternativeMapFunction(map, 1))
                .collect(Collectors.toList());
    }

    /**
     * Appends the tokens for one element to the end of tmp, recursing into children. Branches are
     * tested in order, and an element matching several types takes the first. Symbols use their
     * LaTeX name when unicodeToLatex has one and their own kind otherwise.
     */
    public static void appendLatexTokens(Element2 element, List<String> tmp) {
        if (element instanceof SymbolElement) {
            String latex = ((SymbolElement) element).getKind();
            latex = MapUtil.getOrDefault(unicodeToLatex, latex, latex);
            tmp.add(latex);
        } else if (element instanceof Group) {
            Group group = (Group) element;
            // hole records where this group's tokens begin, so that missing opening delimiters can
            // be inserted in front of them. leftFlat counts openings still unmatched, and
            // rightFlat counts closings that had no opening before them.
            int hole = tmp.size(), rightFlat = 0, leftFlat = 0;
            for (Element2 child : group.children) {
                if (child instanceof SymbolElement) {
                    String symbol = ((SymbolElement) child).getKind();
                    String latex = MapUtil.getOrDefault(unicodeToLatex, symbol, symbol);
                    // Only delimiters that are direct children are counted here; nested groups
                    // balance their own delimiters in their recursive call.
                    if (SymbolElement.OPENING_SYMBOLS.contains(symbol)) {
                        leftFlat++;
                        tmp.add("\\left " + latex);
                    } else if (SymbolElement.CLOSING_SYMBOLS.contains(symbol)) {
                        if (leftFlat == 0)
                            rightFlat++;
                        else
                            leftFlat--;
                        tmp.add("\\right " + latex);
                    } else {
                        tmp.add(latex);
                    }
                } else {
                    appendLatexTokens(child, tmp);
                }
            }
            // balance unmatched delimiters with empty ones
            for (; rightFlat > 0; rightFlat--)
                tmp.add(hole, "\\left .");
            for (; leftFlat > 0; leftFlat--)
                tmp.add("\\right .");
        } else if (element instanceof Fraction) {
            Fraction frac = (Fraction) element;
            // Braces around each argument keep multi-token numerators and denominators together
            // when the output is parsed again.
            tmp.add("\\frac");
            tmp.add("{");
            appendLatexTokens(frac.numerator, tmp);
            tmp.add("}");
            tmp.add("{");
            appendLatexTokens(frac.denominator, tmp);
            tmp.add("}");
        } else if (element instanceof SquareRoot) {
            SquareRoot sqrt = (SquareRoot) element;
            tmp.add("\\sqrt");
            tmp.add("{");
            appendLatexTokens(sqrt.radicand, tmp);
            tmp.add("}");
        } else if (element instanceof Presuperscript) {
            Presuperscript sqrt = (Presuperscript) element;
            // A root with an index is written with the index in brackets. parseRecognition's "["
            // and "\sqrt" cases turn this back into a Presuperscript.
            tmp.add("\\sqrt");
            tmp.add("[");
            appendLatexTokens(sqrt.index, tmp);
            tmp.add("]");
            tmp.add("{");
            appendLatexTokens(sqrt.radicand, tmp);
            tmp.add("}");
        } else if (element instanceof Subscript) {
            Subscript script = (Subscript) element;
            // The base comes first and the script follows in braces, matching how parseRecognition
            // reads "_" and "^" as applying to the element written after them.
            appendLatexTokens(script.base, tmp);
            tmp.add("_");
            tmp.add("{");
            appendLatexTokens(script.subscript, tmp);
            tmp.add("}");
        } else if (element instanceof ScriptElement) {
            ScriptElement script = (ScriptElement) element;
            appendLatexTokens(script.base, tmp);
            tmp.add("^");
            tmp.add("{");
            appendLatexTokens(script.superscript, tmp);
            tmp.add("}");
        } else if (element instanceof SubSuperscript) {
            SubSuperscript script = (SubSuperscript) element;
            appendLatexTokens(script.base, tmp);
            // The subscript is written before the superscript.
            tmp.add("_");
            tmp.add("{");
            appendLatexTokens(script.subscript, tmp);
            tmp.add("}");
            tmp.add("^");
            tmp.add("{");
            appendLatexTokens(script.superscript, tmp);
            tmp.add("}");
        } else if (element instanceof Underscript) {
            Underscript script = (Underscript) element;
            // The accent is written as a command before the braced base. It falls back to the
            // accent's own kind when the reverse map has no entry.
            String latex = script.accent.getKind();
            latex = MapUtil.getOrDefault(underUnicodeToLatex, latex, latex);
            tmp.add(latex);
            tmp.add("{");
            appendLatexTokens(script.base, tmp);
            tmp.add("}");
        } else if (element instanceof Overscript) {
            Overscript script = (Overscript) element;
            String latex = script.accent.getKind();
            latex = MapUtil.getOrDefault(accentUnicodeToLatex, latex, latex);
            tmp.add(latex);
            tmp.add("{");
            appendLatexTokens(script.base, tmp);
            tmp.add("}");
        } else if (element instanceof RowElement) {
            RowElement row = (RowElement) element;
            // Cells are separated by "&" and rows by "\\", the same separators that
            // parseRecognition splits on.
            boolean first = true;
            for (Element2 cell : row.children) {
                if (!first)
                    tmp.add("&");
                else
                    first = false;
                appendLatexTokens(cell, tmp);
            }
        } else if (element instanceof MatrixElement) {
            MatrixElement matrix = (MatrixElement) element;
            tmp.add("\\begin{matrix}");
            boolean first = true;
            for (RowElement row : matrix.rows) {
                if (!first)
                    tmp.add("\\\\");
                else
                    first = false;
                appendLatexTokens(row, tmp);
            }
            tmp.add("\\end{matrix}");
        } else if (element instanceof Operator2) {
            Operator2 operator = (Operator2) element;
            // Written as "\mathop" regardless of which command the node was parsed from.
            tmp.add("\\mathop");
            tmp.add("{");
            appendLatexTokens(operator.operand, tmp);
            tmp.add("}");
        } else if (element instanceof Generated) {
            Generated generated = (Generated) element;
            tmp.add("\\hl");
            tmp.add("{");
            appendLatexTokens(generated.content, tmp);
            tmp.add("}");
        } else {
            // An unsupported element is logged and adds no tokens, so its content is absent from
            // the output.
            LogUtil.w("LatexConverter", element.getTypeName() + " is not supported");
        }
    }

    public static void wrapIntoGroup(LinkedList<Element2> tmp) {
        // Moves the leading elements of tmp, up to the first CellElement or RowElement, into one
        // new CellElement at the front. Example: [x, y, Cell(z)] becomes [Cell(Group[x, y]),
        // Cell(z)]. With no leading elements, the cell is built from an empty list.
        int j = 0;
        for (Element2 element : tmp) {
            if (element instanceof CellElement || element instanceof RowElement)
                break;
            j++;
        }
        // subList is a view of tmp, so the copy must be taken before clear removes these elements
        // from tmp itself.
        List<Element2> cellContent = tmp.subList(0, j);
        Group cellGroup = Group.groupByDelimiters(new LinkedList<>(cellContent));
        cellContent.clear();
        tmp.addFirst(new CellElement(cellGroup));
    }

    public static void wrapIntoRow(LinkedList<Element2> tmp) {
        // Moves the leading elements, up to the first RowElement, into one new RowElement at the
        // front. Callers run wrapIntoGroup first, so these elements are the cells of one row.
        int j = 0;
        for (Element2 element : tmp) {
            if (element instanceof RowElement)
                break;
            j++;
        }
        List<Element2> rowContent = tmp.subList(0, j);
        RowElement row = new RowElement((List) rowContent.stream().map(new com.google.android.material.color.utilities.e(7))
                .collect(Collectors.toCollection(new ArrayListSupplier())));
        // As in wrapIntoGroup, the row is built from a copy before clear removes the view's
        // elements from tmp.
        rowContent.clear();
        tmp.addFirst(row);
    }

    public static String toLatexString(Element2 element) {
        List<String> tokens = new ArrayList<>();
        appendLatexTokens(element, tokens);
        // Tokens are joined with single spaces, so "\left (" is later split by tokenizeLatex into
        // "\left" and "(". parseRecognition ignores the "\left" part.
        return tokens.stream().collect(Collectors.joining(" "));
    }

    public static void registerSymbol(String latex, String symbol) {
        // Fills both directions. A repeated LaTeX name or symbol overwrites the earlier entry in
        // that direction only.
        latexToUnicode.put(latex, symbol);
        unicodeToLatex.put(symbol, latex);
    }

    public static void registerAccentSymbol(String latex, String symbol) {
        // Same two-way registration for accents; the under maps have no such method and are filled
        // directly.
        accentLatexToUnicode.put(latex, symbol);
        accentUnicodeToLatex.put(symbol, latex);
    }

    static {
        // Java runs this block after the field initialisers above, so the maps already exist when
        // it fills them. Plain characters map to themselves so that they survive a round trip
        // unchanged.
        registerSymbol("!", "!");
        registerSymbol("\\#", "#");
        registerSymbol("\\$", "$");
        registerSymbol("\\%", "%");
        registerSymbol("\\&", "&");
        registerSymbol("(", "(");
        registerSymbol(")", ")");
        registerSymbol("\\ast", "*");
        registerSymbol("+", "+");
        registerSymbol(",", ",");
        registerSymbol("-", "-");
        registerSymbol(".", ".");
        registerSymbol("/", "/");
        registerSymbol("0", "0");
        registerSymbol("1", "1");
        registerSymbol("2", "2");
        registerSymbol("3", "3");
        registerSymbol("4", "4");
        registerSymbol("5", "5");
        registerSymbol("6", "6");
        registerSymbol("7", "7");
        registerSymbol("8", "8");
        registerSymbol("9", "9");
        registerSymbol(":", ":");
        registerSymbol(";", ";");
        registerSymbol("<", "<");
        registerSymbol("=", "=");
        registerSymbol(">", ">");
        registerSymbol("?", "?");
        registerSymbol("\\@", "@");
        registerSymbol("A", "A");
        registerSymbol("B", "B");
        registerSymbol("C", "C");
        registerSymbol("D", "D");
        registerSymbol("E", "E");
        registerSymbol("F", "F");
        registerSymbol("G", "G");
        registerSymbol("H", "H");
        registerSymbol("I", "I");
        registerSymbol("J", "J");
        registerSymbol("K", "K");
        registerSymbol("L", "L");
        registerSymbol("M", "M");
        registerSymbol("N", "N");
        registerSymbol("O", "O");
        registerSymbol("P", "P");
        registerSymbol("Q", "Q");
        registerSymbol("R", "R");
        registerSymbol("S", "S");
        registerSymbol("T", "T");
        registerSymbol("U", "U");
        registerSymbol("V", "V");
        registerSymbol("W", "W");
        registerSymbol("X", "X");
        registerSymbol("Y", "Y");
        registerSymbol("Z", "Z");
        registerSymbol("[", "[");
        // A "\" symbol is written back as "\setminus".
        registerSymbol("\\setminus", "\\");
        registerSymbol("]", "]");
        registerSymbol("`", "`");
        registerSymbol("a", "a");
        registerSymbol("b", "b");
        registerSymbol("c", "c");
        registerSymbol("d", "d");
        registerSymbol("e", "e");
        registerSymbol("f", "f");
        registerSymbol("g", "g");
        registerSymbol("h", "h");
        registerSymbol("i", "i");
        registerSymbol("j", "j");
        registerSymbol("k", "k");
        registerSymbol("l", "l");
        registerSymbol("m", "m");
        registerSymbol("n", "n");
        registerSymbol("o", "o");
        registerSymbol("p", "p");
        registerSymbol("q", "q");
        registerSymbol("r", "r");
        registerSymbol("s", "s");
        registerSymbol("t", "t");
        registerSymbol("u", "u");
        registerSymbol("v", "v");
        registerSymbol("w", "w");
        registerSymbol("x", "x");
        registerSymbol("y", "y");
        registerSymbol("z", "z");
        registerSymbol("\\{", "{");
        registerSymbol("|", "|");
        registerSymbol("\\}", "}");
        registerSymbol("\\yen", "¥");
        registerSymbol("\\S", "§");
        registerSymbol("\\copyright", "©");
        registerSymbol("\\neg", "¬");
        registerSymbol("\\circ", "°");
        registerSymbol("\\pm", "±");
        registerSymbol("\\times", "×");
        registerSymbol("\\ae", "æ");
        registerSymbol("\\div", "÷");
        registerSymbol("\\oe", "œ");
        // "\cup" is registered again further down with "∪". After both calls, latexToUnicode holds
        // "∪", while "˘" still writes back as "\cup".
        registerSymbol("\\cup", "˘");
        registerSymbol("\\Gamma", "Γ");
        registerSymbol("\\Delta", "Δ");
        registerSymbol("\\Theta", "Θ");
        registerSymbol("\\Lambda", "Λ");
        registerSymbol("\\Xi", "Ξ");
        registerSymbol("\\Phi", "Φ");
        registerSymbol("\\Psi", "Ψ");
        registerSymbol("\\Omega", "Ω");
        registerSymbol("\\alpha", "α");
        registerSymbol("\\beta", "β");
        registerSymbol("\\gamma", "γ");
        registerSymbol("\\delta", "δ");
        registerSymbol("\\epsilon", "ε");
        registerSymbol("\\zeta", "ζ");
        registerSymbol("\\eta", "η");
        registerSymbol("\\theta", "θ");
        registerSymbol("\\iota", "ι");
        registerSymbol("\\kappa", "κ");
        registerSymbol("\\lambda", "λ");
        registerSymbol("\\mu", "μ");
        registerSymbol("\\nu", "ν");
        registerSymbol("\\xi", "ξ");
        registerSymbol("\\pi", "π");
        registerSymbol("\\rho", "ρ");
        registerSymbol("\\sigma", "σ");
        registerSymbol("\\tau", "τ");
        registerSymbol("\\upsilon", "υ");
        registerSymbol("\\phi", "φ");
        registerSymbol("\\chi", "χ");
        registerSymbol("\\psi", "ψ");
        registerSymbol("\\omega", "ω");
        registerSymbol("\\hslash", "ℏ");
        registerSymbol("\\aleph", "א");
        registerSymbol("\\dagger", "†");
        registerSymbol("\\ddagger", "‡");
        registerSymbol("\\wp", "℘");
        registerSymbol("\\leftarrow", "←");
        registerSymbol("\\uparrow", "↑");
        registerSymbol("\\rightarrow", "→");
        registerSymbol("\\downarrow", "↓");
        registerSymbol("\\leftrightarrow", "↔");
        registerSymbol("\\nwarrow", "↖");
        registerSymbol("\\nearrow", "↗");
        registerSymbol("\\searrow", "↘");
        registerSymbol("\\swarrow", "↙");
        registerSymbol("\\mapsto", "↦");
        registerSymbol("\\hookrightarrow", "↪");
        registerSymbol("\\Leftarrow", "⇐");
        registerSymbol("\\Uparrow", "⇑");
        registerSymbol("\\Rightarrow", "⇒");
        registerSymbol("\\Downarrow", "⇓");
        registerSymbol("\\Leftrightarrow", "⇔");
        registerSymbol("\\forall", "∀");
        registerSymbol("\\partial", "∂");
        registerSymbol("\\exists", "∃");
        registerSymbol("\\emptyset", "∅");
        registerSymbol("\\nabla", "∇");
        registerSymbol("\\in", "∈");
        registerSymbol("\\ni", "∋");
        registerSymbol("\\prod", "∏");
        registerSymbol("\\coprod", "∐");
        registerSymbol("\\sum", "∑");
        registerSymbol("\\mp", "∓");
        // Registered as a plain symbol so that a "√" SymbolElement writes back as "\sqrt".
        // parseRecognition handles the "\sqrt" token in its own case before any table lookup.
        registerSymbol("\\sqrt", "√");
        registerSymbol("\\propto", "∝");
        registerSymbol("\\infty", "∞");
        registerSymbol("\\angle", "∠");
        registerSymbol("\\wedge", "∧");
        registerSymbol("\\vee", "∨");
        registerSymbol("\\cap", "∩");
        registerSymbol("\\cup", "∪");
        registerSymbol("\\int", "∫");
        registerSymbol("\\oint", "∮");
        registerSymbol("\\sim", "∼");
        registerSymbol("\\simeq", "≃");
        registerSymbol("\\cong", "≅");
        registerSymbol("\\approx", "≈");
        registerSymbol("\\doteqdot", "≑");
        registerSymbol("\\fallingdotseq", "≒");
        registerSymbol("\\equiv", "≡");
        registerSymbol("\\leq", "≤");
        registerSymbol("\\geq", "≥");
        registerSymbol("\\leqq", "≦");
        registerSymbol("\\geqq", "≧");
        registerSymbol("\\ll", "≪");
        registerSymbol("\\gg", "≫");
        registerSymbol("\\lessgtr", "≶");
        registerSymbol("\\gtrless", "≷");
        registerSymbol("\\prec", "≺");
        registerSymbol("\\succ", "≻");
        registerSymbol("\\preceq", "≼");
        registerSymbol("\\succeq", "≽");
        registerSymbol("\\subset", "⊂");
        registerSymbol("\\supset", "⊃");
        registerSymbol("\\subseteq", "⊆");
        registerSymbol("\\supseteq", "⊇");
        registerSymbol("\\subsetneq", "⊊");
        registerSymbol("\\supsetneq", "⊋");
        registerSymbol("\\oplus", "⊕");
        registerSymbol("\\ominus", "⊖");
        registerSymbol("\\otimes", "⊗");
        registerSymbol("\\vdash", "⊢");
        registerSymbol("\\dashv", "⊣");
        registerSymbol("\\perp", "⊥");
        registerSymbol("\\models", "⊧");
        registerSymbol("\\ltimes", "⋉");
        registerSymbol("\\rtimes", "⋊");
        registerSymbol("\\Subset", "⋐");
        registerSymbol("\\Supset", "⋑");
        registerSymbol("\\pitchfork", "⋔");
        registerSymbol("\\lceil", "⌈");
        registerSymbol("\\rceil", "⌉");
        registerSymbol("\\lfloor", "⌊");
        registerSymbol("\\rfloor", "⌋");
        registerSymbol("\\underbrace", "⏟");
        registerSymbol("\\ulcorner", "┌");
        registerSymbol("\\urcorner", "┐");
        registerSymbol("\\llcorner", "└");
        registerSymbol("\\lrcorner", "┚");
        registerSymbol("\\blacksquare", "■");
        registerSymbol("\\square", "□");
        registerSymbol("\\triangle", "△");
        registerSymbol("\\triangleright", "▷");
        registerSymbol("\\triangleleft", "◁");
        registerSymbol("\\star", "★");
        registerSymbol("\\subseteqq", "⫅");
        registerSymbol("\\supseteqq", "⫆");
        registerSymbol("\\subsetneqq", "⫋");
        registerSymbol("\\supsetneqq", "⫌");
        registerSymbol("\\langle", "〈");
        registerSymbol("\\rangle", "〉");
        registerSymbol("'", "'");
        registerSymbol("\\llbracket", "⟦");
        registerSymbol("\\rrbracket", "⟧");
        registerSymbol("\\mathsterling", "£");
        registerSymbol("\\checkmark", "✓");
        registerSymbol("\\textregistered", "®");

        registerSymbol("\\diamond", "⋄");
        registerSymbol("\\uplus", "⊎");
        registerSymbol("\\lightning", "↯");
        registerSymbol("\\odot", "⊙");
        registerSymbol("\\vdots", "⋮");
        registerSymbol("\\ddots", "⋱");
        registerSymbol("\\clubsuit", "♧");
        registerSymbol("\\heartsuit", "♡");
        registerSymbol("\\sphericalangle", "∢");
        registerSymbol("\\bowtie", "⋈");
        registerSymbol("\\trianglelefteq", "⊴");
        registerSymbol("\\blacktriangleright", "▶");
        registerSymbol("\\triangleq", "≜");
        registerSymbol("\\rightleftharpoons", "⇌");
        registerSymbol("\\rightharpoonup", "⇀");
        registerSymbol("\\upharpoonright", "↾");
        registerSymbol("\\mapsfrom", "↤");
        registerSymbol("\\circlearrowleft", "↺");
        registerSymbol("\\rightleftarrows", "⇄");
        registerSymbol("\\circlearrowright", "↻");
        registerSymbol("\\rightrightarrows", "⇉");
        registerSymbol("\\rightsquigarrow", "⇝");
        registerSymbol("\\curvearrowright", "↷");
        registerSymbol("\\twoheadrightarrow", "↠");
        registerSymbol("\\lesssim", "≲");
        registerSymbol("\\gtrsim", "≳");
        registerSymbol("\\wr", "≀");
        registerSymbol("\\circledcirc", "⊚");
        registerSymbol("\\boxdot", "⊡");
        registerSymbol("\\boxplus", "⊞");
        registerSymbol("\\boxtimes", "⊠");
        registerSymbol("\\circledast", "⊛");
        registerSymbol("\\parr", "⅋");
        registerSymbol("\\fint", "⨏");
        registerSymbol("\\oiint", "∯");
        registerSymbol("\\asymp", "≍");
        registerSymbol("\\frown", "⌢");
        registerSymbol("\\doteq", "≐");
        registerSymbol("\\backsim", "∽");
        registerSymbol("\\multimap", "⊸");
        registerSymbol("\\therefore", "∴");
        registerSymbol("\\because", "∵");
        registerSymbol("\\iddots", "⋰");
        registerSymbol("\\between", "≬");
        registerSymbol("\\AE", "Æ");
        registerSymbol("\\female", "♀");
        registerSymbol("\\male", "♂");
        registerSymbol("\\sun", "☼");
        registerSymbol("\\leftmoon", "☾");
        registerSymbol("\\texteuro", "€");
        registerSymbol("\\textwon", "₩");
        registerSymbol("\\textcent", "¢");
        registerSymbol("\\textperthousand", "‰");
        registerSymbol("\\updownarrow", "↕");
        registerSymbol("\\leftharpoonup", "↼");
        registerSymbol("\\leftharpoondown", "↽");
        registerSymbol("\\rightharpoondown", "⇁");
        registerSymbol("\\leftrightharpoons", "⇋");
        registerSymbol("\\Updownarrow", "⇕");
        registerSymbol("\\oiiint", "∰");
        registerSymbol("\\cdot", "·");
        // Negated forms are stored with a space, so toLatexString writes "≠" as "\not =".
        // tokenizeLatex reads that back as "\not" followed by "=", and parseRecognition's \not
        // case joins them again.
        registerSymbol("\\not =", "≠");
        registerSymbol("\\not |", "∤");
        registerSymbol("\\not \\cong", "≇");
        registerSymbol("\\not \\equiv", "≢");
        registerSymbol("\\not \\exists", "∄");
        registerSymbol("\\not \\geq", "≱");
        registerSymbol("\\not \\in", "∉");
        registerSymbol("\\not \\leq", "≰");
        registerSymbol("\\not \\models", "⊭");
        registerSymbol("\\not \\rightarrow", "↛");
        registerSymbol("\\not \\Rightarrow", "⇏");
        registerSymbol("\\not \\simeq", "≄");
        registerSymbol("\\not \\subset", "⊄");
        registerSymbol("\\not \\subseteq", "⊈");
        registerSymbol("\\not \\supset", "⊅");
        registerSymbol("\\not <", "≮");
        registerSymbol("\\not >", "≯");
        registerSymbol("\\not \\ni", "∌");
        registerSymbol("\\not \\supseteq", "⊉");

        // Several accents share one character. Each registration overwrites the reverse entry, so
        // the last command listed for a character is the one written out.
        registerAccentSymbol("\\dot", "˙");
        registerAccentSymbol("\\ddot", "¨");
        registerAccentSymbol("\\overline", "‾");
        registerAccentSymbol("\\tilde", "~");
        registerAccentSymbol("\\widetilde", "~");
        registerAccentSymbol("\\hat", "ˆ");
        registerAccentSymbol("\\widehat", "ˆ");
        registerAccentSymbol("\\check", "ˇ");
        registerAccentSymbol("\\acute", "´");
        registerAccentSymbol("\\grave", "`");
        registerAccentSymbol("\\breve", "˘");
        registerAccentSymbol("\\vec", "→");
        registerAccentSymbol("\\overrightarrow", "→");
        registerAccentSymbol("\\mathring", "˚");

        registerAccentSymbol("\\overbrace", "⏞");

        // Filled directly rather than through a register method, one put for each direction.
        underLatexToUnicode.put("\\underline", "_");
        underUnicodeToLatex.put("_", "\\underline");
        underLatexToUnicode.put("\\underbrace", "⏟");
        underUnicodeToLatex.put("⏟", "\\underbrace");
    }
}
