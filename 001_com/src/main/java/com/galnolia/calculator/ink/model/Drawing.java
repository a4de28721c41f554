/*
 * Container element with no behavior beyond its type name; the null cast picks the one-list
 * superclass constructor.
 */
package com.galnolia.calculator.ink.model;

import java.util.List;

public final class Drawing extends ContainerElement {

    public Drawing() {
        super((List<Element2>)null);
    }
    public Drawing(List<? extends Element2> children) { super(children); }

    @Override
    public String getTypeName() {
        return "Drawing";
    }

}
