// Stand-in for the handwriting calculator SDK's model of a drawn shape, written from its caller
// com.galnolia.calculator.ink.model.ElementConverter, which visits it by its class: its graphics and traces.
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.Trace2;

import java.util.List;

public final class ShapeElement extends ContainerElement {
    public ShapeElement(List<? extends GraphicObject> graphics, List<Trace2> traces) {
        // Mode 1: the graphics and traces are stored and the element has no children.
        super(graphics, traces, 1);
    }

    @Override
    public String getTypeName() {
        return "shape";
    }
}
