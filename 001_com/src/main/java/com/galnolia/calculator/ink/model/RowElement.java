/*
 * One matrix row: an ordered list of child elements, stored as given and returned as is by
 * getChildren.
 */
package com.galnolia.calculator.ink.model;

import java.util.List;

/**
 * Element representing matrix row.
 */
public final class RowElement extends Element2<Element2> {
    public final List<Element2> children;

    public RowElement(List<Element2> children) {
        this.children = children;
    }

    @Override
    public final String getTypeName() {
        return "row";
    }

    @Override
    public final List<Element2> getChildren() {
        return children;
    }
}
