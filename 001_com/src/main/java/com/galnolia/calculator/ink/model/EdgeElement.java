/*
 * Graph edge element carrying label ids, connected ids and port values alongside its graphics and
 * traces.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.Trace2;

import java.util.List;

/**
 * Element representing a graph edge with its label ids, connected ids and ports.
 */
public final class EdgeElement extends ContainerElement {
    public final List<String> labelIds;
    public final List<String> connectedIds;
    public final List<Float> ports;

    public EdgeElement(List<String> labelIds, List<String> connectedIds, List<Float> ports, List<? extends GraphicObject> graphics, List<Trace2> traces) {
        // Mode 1 of ContainerElement keeps graphics as getGraphics and traces as getTraces, and
        // getChildren returns an empty list.
        super(graphics, traces, 1);
        this.labelIds = labelIds;
        this.connectedIds = connectedIds;
        this.ports = ports;
    }

    @Override
    public final String getTypeName() {
        return "Edge";
    }
}
