/*
 * Turns LaTeX math text into a MathNode tree in three stages. tokenize splits the text into
 * commands, characters, numbers and known function names. parse reads those tokens from right to
 * left, building nodes on a stack of lists: each closing brace opens a new list and the matching
 * opening brace closes it. groupScripts then attaches subscript and superscript placeholders to
 * the node before them. Each node carries the index of its source token, or -1 when it was built
 * here. EMPTY_MROW marks a script whose base is not yet known and is checked by identity.
 */
package com.galnolia.calculator.ink.solver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public final class LatexMathParser {
    public static final MathNode EMPTY_MROW = new MathNode(-1, "mrow", new MathNode[0]);

    /**
     * Walks the list backwards so that scripts are seen before their base. Consecutive msub and
     * msup placeholders are collected, and the next earlier node becomes their base. For x_a^b, b
     * and then a are gathered and x becomes msubsup(mrow(x), a, b).
     */
    public static MathNode groupScripts(LinkedList<MathNode> base) {
        ListIterator<MathNode> it = base.listIterator(base.size());
        LinkedList<MathNode> subscripts = null;
        LinkedList<MathNode> superscripts = null;
        while (it.hasPrevious()) {
            MathNode node = it.previous();
            if ("msub".equals(node.type) && node.subtrees[0] == EMPTY_MROW) {
                // Adding at the front keeps the scripts in source order, since they are met in
                // reverse.
                if (subscripts == null) { subscripts = new LinkedList<>(); subscripts.add(node.subtrees[1]); }
                else subscripts.add(0, node.subtrees[1]);
                it.remove();
            } else if ("msup".equals(node.type) && node.subtrees[0] == EMPTY_MROW) {
                if (superscripts == null) { superscripts = new LinkedList<>(); superscripts.add(node.subtrees[1]); }
                else superscripts.add(0, node.subtrees[1]);
                it.remove();
            } else if (subscripts != null) {
                if (superscripts != null) {
                    // A base that is not already an mrow is wrapped in one, so every script base
                    // built here is an mrow.
                    if (!"mrow".equals(node.type)) node = new MathNode(-1, "mrow", node);
                    it.set(new MathNode(-1, "msubsup", node, groupScripts(subscripts), groupScripts(superscripts)));
                    superscripts = null;
                } else {
                    if (!"mrow".equals(node.type)) node = new MathNode(-1, "mrow", node);
                    it.set(new MathNode(-1, "msub", node, groupScripts(subscripts)));
                }
                subscripts = null;
            } else if (superscripts != null) {
                // A superscript with no subscript is put back after this node as a placeholder
                // msup, which the expression parser applies to the node before it. The iterator is
                // then stepped back past this node, so it is not visited twice.
                it.next();
                it.add(new MathNode(-1, "msup", EMPTY_MROW, groupScripts(superscripts)));
                it.previous();
                it.previous();
                superscripts = null;
            } else if ("mrow".equals(node.type)) {
                // An mrow with no scripts pending is spliced into this list. The next previous()
                // calls return the added children, so scripts inside it are grouped here too.
                it.remove();
                for (MathNode subtree : node.subtrees) it.add(subtree);
            }
        }
        // Scripts left at the start of the list have no base, so they stay as placeholders over
        // EMPTY_MROW at the front.
        if (subscripts != null) {
            if (superscripts != null) base.addFirst(new MathNode(-1, "msubsup", EMPTY_MROW, groupScripts(subscripts), groupScripts(superscripts)));
            else base.addFirst(new MathNode(-1, "msub", EMPTY_MROW, groupScripts(subscripts)));
        } else if (superscripts != null) {
            base.addFirst(new MathNode(-1, "msup", EMPTY_MROW, groupScripts(superscripts)));
        }
        return new MathNode(-1, "mrow", base.toArray(new MathNode[0]));
    }

    /**
     * Reading from last to first means each operator finds its arguments already built at the
     * front of the current list. For \frac{1}{2}, both braced groups are built before \frac is
     * reached, and \frac removes them as numerator and then denominator.
     */
    public static MathNode parse(ArrayList<String> tokens) {
        final LinkedList<LinkedList<MathNode>> stack = new LinkedList<>();
        stack.add(new LinkedList<>());
        for (int id = tokens.size() - 1; id >= 0; --id) {
            switch (tokens.get(id)) {
                case "_": {
                    // The node right after _ or ^ becomes the script of a placeholder with an
                    // empty base; groupScripts later finds the real base.
                    stack.peek().addFirst(new MathNode(id, "msub", EMPTY_MROW, stack.peek().removeFirst()));
                    continue;
                }

                case "^": {
                    stack.peek().addFirst(new MathNode(id, "msup", EMPTY_MROW, stack.peek().removeFirst()));
                    continue;
                }

                // Reading backwards, a closing brace starts a new group, and the matching opening
                // brace ends it and groups its nodes into one mrow.
                case "}": {
                    stack.push(new LinkedList<>());
                    continue;
                }

                case "{": {
                    final LinkedList<MathNode> subtrees = stack.pop();
                    stack.peek().addFirst(groupScripts(subtrees));
                    continue;
                }

                // \left and \right are dropped, and the delimiters after them become plain nodes.
                case "\\right":
                case "\\left": continue;

                case "[":
                    // For \sqrt[3]{x}, the index tokens sit in front of a "]" node; they are taken
                    // off up to the "]" and grouped into one node placed before the radicand.
                    if (id > 0 && "\\sqrt".equals(tokens.get(id - 1))) {
                        final LinkedList<MathNode> subtrees = new LinkedList<>();
                        final LinkedList<MathNode> parDepth = stack.peek();
                        final Iterator<MathNode> it = parDepth.iterator();
                        while (it.hasNext()) {
                            final MathNode node = it.next();
                            it.remove();
                            if ("]".equals(node.type)) break;
                            subtrees.add(node);
                        }
                        parDepth.addFirst(groupScripts(subtrees));
                    } else {
                        // A "[" that does not follow \sqrt is a plain leaf.
                        stack.peek().addFirst(new MathNode(id, "[", MathNode.NO_CHILDREN));
                    }
                    continue;

                case "\\frac": {
                    final MathNode numerator = stack.peek().removeFirst();
                    final MathNode denominator = stack.peek().removeFirst();
                    final MathNode mfrac = new MathNode(id, "mfrac", numerator, denominator);
                    stack.peek().addFirst(mfrac);
                    continue;
                }

                case "\\sqrt": {
                    final MathNode mroot;
                    final String next = tokens.get(id + 1);
                    if (next.equals("[")) {
                        // The first node removed is the grouped index and the second the radicand,
                        // so \sqrt[3]{x} becomes mroot(mrow(x), mrow(3)), radicand first.
                        final MathNode baseNode = stack.peek().removeFirst();
                        final MathNode indexNode = stack.peek().removeFirst();
                        mroot = new MathNode(id, "mroot", indexNode, baseNode);
                    } else {
                        mroot = new MathNode(id, "msqrt", stack.peek().removeFirst());
                    }
                    stack.peek().addFirst(mroot);
                    continue;
                }
            }

            // Any other token, including digits, letters, function names and "]", becomes a leaf
            // named by the token.
            final String name = tokens.get(id);

            stack.peek().addFirst(new MathNode(id, name, MathNode.NO_CHILDREN));
        }

        // Groups left open by unmatched closing braces are closed here, as if their opening brace
        // came at the start.
        while (stack.size() > 1) {
            final LinkedList<MathNode> subtrees = stack.pop();
            stack.peek().addFirst(groupScripts(subtrees));
        }
        return groupScripts(stack.pop());
    }

    /**
     * Works in two passes. The first pass yields backslash commands made of letters such as \frac,
     * two-character escapes such as \{, and every other non-space character alone. The second pass
     * merges runs of digits and dots into one number token. It also replaces a run of single
     * letters with the longest prefix that is a key of ExpressionParser.functions, so if sin is a
     * key, s i n x becomes sin and x.
     */
    public static ArrayList<String> tokenize(String string) {
        final ArrayList<String> tokens = new ArrayList<>();

        // ch holds a character that has been read but not yet handled, or -1; the loop keeps going
        // while one is pending, even after id reaches the end.
        for (int id = 0, ch = -1; ch >= 0 || id < string.length(); ) {
            if (ch < 0) ch = string.charAt(id++);
            if (Character.isWhitespace(ch)) {
                ch = -1;
                continue;
            }
            if (ch == '\\') {
                final int next = string.charAt(id++);
                if (Character.isLetter(next)) {
                    final StringBuilder subCommand = new StringBuilder();
                    subCommand.appendCodePoint(ch);
                    ch = next;
                    while (Character.isLetter(ch)) {
                        subCommand.appendCodePoint(ch);
                        ch = id < string.length() ? string.charAt(id++) : -1;
                    }
                    tokens.add(subCommand.toString());
                    // the character that ended the command is handled in the next pass
                    continue;
                } else {
                    tokens.add(new String(new int[] {ch, next}, 0, 2));
                }
            } else {
                // id already points past ch, so its one-character token is at id - 1.
                tokens.add(string.substring(id - 1, id));
            }
            ch = -1;
        }

        ArrayList<String> newTokens = new ArrayList<>(tokens.size());
        for (int id = 0; id < tokens.size(); ++id) {
            final String token = tokens.get(id);
            if (token.length() == 1) {
                final char ch = token.charAt(0);
                if (Character.isDigit(ch) || '.' == ch) {
                    String newToken = token;
                    for (int sub = id + 1; sub < tokens.size(); ++sub) {
                        final String next = tokens.get(sub);
                        if (next.length() == 1 && (Character.isDigit(next.charAt(0)) || '.' == next.charAt(0))) {
                            newToken = newToken + next;
                        } else break;
                    }
                    newTokens.add(newToken);
                    // Each merged token is one character long, so the number's length equals the
                    // count of tokens consumed.
                    id += newToken.length() - 1;
                } else if (Character.isLetter(ch)) {
                    int sub = id;
                    String bestMatch = null;
                    String newToken = token;
                    for (; ; ) {
                        // ceilingKey gives the smallest key not below newToken. An equal key is a
                        // full match, and a key that merely starts with newToken means a longer
                        // name is still possible, so the run grows by the next single letter.
                        final String higher = ExpressionParser.functions.ceilingKey(newToken);
                        if (newToken.equals(higher)) bestMatch = newToken;
                        else if (higher != null && higher.startsWith(newToken)) { /* a longer function name may still match */ }
                        else break;

                        if (++sub >= tokens.size()) break;
                        final String next = tokens.get(sub);
                        if (next.length() == 1 && Character.isLetter(next.charAt(0))) newToken = newToken + next;
                        else break;
                    }
                    if (bestMatch != null) {
                        newTokens.add(bestMatch);
                        id += bestMatch.length() - 1;
                    } else newTokens.add(token);
                } else {
                    newTokens.add(token);
                }
            } else {
                newTokens.add(token);
            }
        }
        return newTokens;
    }
}
