/*
 * Container element typed Text; the null cast picks the one-list superclass constructor.
 */
package com.galnolia.calculator.ink.model;

import java.util.List;

public final class Text extends ContainerElement {

    public Text() {
        super((List<Element2>)null);
    }
    public Text(List<? extends Element2> children) { super(children); }

    @Override
    public String getTypeName() {
        return "Text";
    }

}
