/*
 * Base with a script: it always has two children, base then script, and the displayStyle flag
 * picks whether it is named "overscript" or "superscript".
 */
package com.galnolia.calculator.ink.model;

import java.util.Arrays;
import java.util.List;

/**
 * Element representing superscript/overscript element.
 */
public final class ScriptElement extends Element2<Element2> {
    public final Element2 base;
    public final Element2 superscript;
    public final boolean bigOperator;
    public final boolean displayStyle;

    public ScriptElement(Element2 base, Element2 superscript, boolean bigOverscript, boolean displayStyle) {
        this.base = base;
        this.superscript = superscript;
        this.bigOperator = bigOverscript;
        this.displayStyle = displayStyle;
    }

    @Override
    public final String getTypeName() {
        return displayStyle ? "overscript" : "superscript";
    }

    @Override
    public final List<Element2> getChildren() {
        // Fixed-size two-item list; a null base or script shows up as a null entry.
        return Arrays.asList(base, superscript);
    }
}
