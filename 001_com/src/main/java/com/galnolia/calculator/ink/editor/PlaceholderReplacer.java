/*
 * Replaces each generated element it visits with a new generated element. The new element wraps a
 * group holding one '?' symbol with confidence 1.0 and no traces. All other element kinds go
 * through the base ElementModifier's handling.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Generated;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.model.SymbolElement;
import com.galnolia.calculator.ink.recognizer.Candidate;

import java.util.Collections;

public final class PlaceholderReplacer extends ElementModifier {
    @Override
    public final Element2 visitGenerated(Generated element) {
        return new Generated(new Group(Collections.singletonList(new SymbolElement(Collections.singletonList(new Candidate("?", 1.0d)), Collections.emptyList()))));
    }
}
