/*
 * Container element with no behavior beyond its type name; the null cast picks the one-list
 * superclass constructor.
 */
package com.galnolia.calculator.ink.model;

import java.util.List;

public final class Listing extends ContainerElement {

    public Listing() {
        super((List<Element2>)null);
    }
    public Listing(List<? extends Element2> children) { super(children); }

    @Override
    public String getTypeName() {
        return "Listing";
    }

}
