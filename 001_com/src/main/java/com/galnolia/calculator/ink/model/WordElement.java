/*
 * Word element whose children are the characters of its first alternative, or none when it has no
 * alternatives.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.util.Alternative;

import java.util.Collections;
import java.util.List;

/**
 * Element representing a sequence of symbols.
 */
public final class WordElement extends Element2<Character> {
    public final List<Alternative<List<Character>>> candidates;
    public String text;

    public WordElement(List<Alternative<List<Character>>> candidates) {
        this.candidates = candidates;
    }

    @Override
    public final String getTypeName() {
        return "word";
    }

    @Override
    public final List<Character> getChildren() {
        // Lower-ranked alternatives stay in candidates but are never exposed as children.
        return candidates.isEmpty() ? Collections.emptyList() : candidates.get(0).getContent();
    }
}
