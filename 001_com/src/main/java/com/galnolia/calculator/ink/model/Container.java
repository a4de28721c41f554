/*
 * Groups child elements with a trace list held apart from them: getAllTraces returns only that
 * list and does not gather the children's traces as the inherited version would.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.Trace2;

import java.util.Collections;
import java.util.List;

/**
 * A container of elements that keeps its own list of traces.
 */
public final class Container extends Element2<Element2> {

    public final List<Element2> children;
    public final List<Trace2> traces;

    /**
     * One shared empty instance; its lists are immutable, but its cached bounding box fields
     * belong to this single object.
     */
    public static final Container EMPTY = new Container(Collections.emptyList(), Collections.emptyList());

    public Container(List<Element2> children, List<Trace2> traces) {
        this.children = children;
        this.traces = traces;
    }

    @Override
    public List<Element2> getChildren() {
        return children;
    }

    @Override
    public List<Trace2> getAllTraces() {
        return traces;
    }

    @Override
    public String getTypeName() {
        return "Container";
    }

}
