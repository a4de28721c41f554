/*
 * Container element built only from a list of children, typed Table.
 */
package com.galnolia.calculator.ink.model;

import java.util.ArrayList;
import java.util.List;

public final class Table extends ContainerElement {
    public Table(List<Element2> children) {
        super(children);
        new ArrayList<>();
    }

    @Override
    public String getTypeName() {
        return "Table";
    }

}
