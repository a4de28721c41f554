/*
 * Container element built either empty or from graphics and traces; ConverterFunction with arity 0
 * uses the second constructor to rebuild an Edge that keeps its traces.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.Trace2;

import java.util.List;

public final class Edge extends ContainerElement {

    public Edge() {
        super((List<Element2>)null);
    }
    public Edge(List<? extends GraphicObject> graphics, List<Trace2> traces, int unused) {
        super(graphics, traces, unused);
    }

    @Override
    public String getTypeName() {
        return "Edge";
    }

}
