/*
 * Empty container element typed garbage; its protected constructor on a final class limits
 * creation to this package.
 */
package com.galnolia.calculator.ink.model;

import java.util.List;

public final class Garbage extends ContainerElement {

    protected Garbage() {
        super((List<Element2>)null);
    }

    @Override
    public String getTypeName() {
        return "garbage";
    }
}
