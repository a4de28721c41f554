/*
 * Matrix element whose children are its rows, in the order of the list passed in.
 */
package com.galnolia.calculator.ink.model;

import java.util.AbstractList;
import java.util.List;

/**
 * Element representing mathematical matrix.
 */
public final class MatrixElement extends Element2<RowElement> {

    public final List<RowElement> rows;

    public MatrixElement(AbstractList rows) {
        // The list reference is stored as given, not copied.
        this.rows = rows;
    }

    @Override
    public final String getTypeName() {
        return "matrix";
    }

    @Override
    public final List<RowElement> getChildren() {
        return rows;
    }
}
