/*
 * One recognized symbol: its candidate list supplies kind text and confidence from the first
 * candidate, and two static sets list opening and closing bracket strings for membership checks
 * against a symbol's kind.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.recognizer.Candidate;
import com.galnolia.calculator.ink.graphics.Trace2;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * Element representing individual character or mathematical symbol.
 */
public final class SymbolElement extends ContainerElement implements Kinded {
    public final List<Candidate> candidates;

    /**
     * Set of opening bracket symbols.
     */
    public static final HashSet<String> OPENING_SYMBOLS;

    /**
     * Set of closing bracket symbols.
     */
    public static final HashSet<String> CLOSING_SYMBOLS;

    static {
        OPENING_SYMBOLS = new HashSet<>();
        // Hash sets give constant-time membership tests on a kind string.
        Collections.addAll(OPENING_SYMBOLS, "(", "[", "{", "\u230a", "\u2308", "\u3008", "\u27e6");
        CLOSING_SYMBOLS = new HashSet<>();
        Collections.addAll(CLOSING_SYMBOLS, ")", "]", "}", "\u230b", "\u2309", "\u3009", "\u27e7");
    }

    public SymbolElement(List<Candidate> candidates, List<Trace2> traces) {
        // Mode 1 of ContainerElement makes the empty Vector the graphics and the traces the trace
        // list, so collectSymbolBoxes reports failure for this symbol while that Vector stays
        // empty.
        super(new Vector<>(1), traces, 1);
        this.candidates = candidates;
    }

    @Override
    public final String getTypeName() {
        return "symbol";
    }

    @Override
    public final String getKind() {
        return candidates.isEmpty() ? "" : candidates.get(0).getContent().replace("\u2423", " ");
    }

    public final double getConfidence() {
        // With no candidates the confidence is 0.0.
        return candidates.isEmpty() ? 0.0 : candidates.get(0).getConfidence();
    }

}
