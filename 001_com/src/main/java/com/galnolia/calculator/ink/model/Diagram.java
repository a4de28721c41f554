/*
 * Container element with no behavior beyond its type name; the null cast picks the one-list
 * superclass constructor.
 */
package com.galnolia.calculator.ink.model;

import java.util.List;

public final class Diagram extends ContainerElement {

    public Diagram() {
        super((List<Element2>)null);
    }
    public Diagram(List<? extends Element2> children) { super(children); }

    @Override
    public String getTypeName() {
        return "Diagram";
    }

}
