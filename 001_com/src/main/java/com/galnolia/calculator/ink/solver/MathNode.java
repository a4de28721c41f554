/*
 * Holds one node of the parsed math tree: its source token index (-1 for built nodes), a type
 * string and its children. appendTo prints the tree as nested parentheses, such as (0"x") for a
 * leaf, recursing into the children.
 */
package com.galnolia.calculator.ink.solver;

public final class MathNode {
    public final int id;
    public final String type;
    public final MathNode[] subtrees;

    public static final MathNode[] NO_CHILDREN = new MathNode[0];

    public MathNode(int id, String type, MathNode... subtrees) {
        this.id = id;
        this.type = type;
        this.subtrees = subtrees;
    }

    public void appendTo(StringBuilder out) {
        // Quotes in the type are escaped with a backslash so they stay inside the surrounding
        // quotes.
        out.append('(').append(id).append("\"").append(type.replace("\"", "\\\"")).append("\"");
        for (MathNode subtree : subtrees) {
            out.append(' ');
            subtree.appendTo(out);
        }
        out.append(')');
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        appendTo(builder);
        return builder.toString();
    }
}
