package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.Trace2;

import java.util.List;

/**
 * Represents a node in a graph.
 * Holds its kind, the ids of its labels and the ids of the elements it is connected to.
 */
public final class Node extends ContainerElement implements Kinded {

    public final String kind;
    public final List<String> labelIds;
    public final List<String> connectedIds;

    public Node(
            String kind,
            List<String> labelIds,
            List<String> connectedIds,
            List<? extends GraphicObject> graphics,
            List<Trace2> traces) {
        // Graphics and traces go to the superclass; the lists are stored as given, without
        // copying.
        super(graphics, traces, 1);
        this.kind = kind;
        this.labelIds = labelIds;
        this.connectedIds = connectedIds;
    }

    @Override
    public String getTypeName() {
        return "Node";
    }

    @Override
    public String getKind() {
        return kind;
    }
}
