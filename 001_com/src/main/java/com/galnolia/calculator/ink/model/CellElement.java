/*
 * Wraps a single element as a table cell whose only child is that content, under the type name
 * "cell".
 */
package com.galnolia.calculator.ink.model;

import java.util.Collections;
import java.util.List;

/**
 * Element representing table cell element.
 */
public final class CellElement extends Element2<Element2> {
    public final Element2 content;

    public CellElement(Element2 content) {
        this.content = content;
    }

    @Override
    public final String getTypeName() {
        return "cell";
    }

    @Override
    public final List<Element2> getChildren() {
        // The returned list is immutable and always has one entry; a null content gives a list
        // holding null.
        return Collections.singletonList(content);
    }
}
