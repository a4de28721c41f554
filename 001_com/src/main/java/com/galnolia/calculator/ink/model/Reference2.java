/*
 * Stands in for a referenced element inside a separate tree: graphics, traces, bounding boxes and
 * type name all come from the referenced element, while children are this object's own references.
 * The inherited getAllTraces therefore mixes the referenced element's direct traces with those
 * gathered from child references.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.Trace2;

import java.util.List;

/**
 * A reference to an ink element, with its own list of child references.
 */
public final class Reference2 extends Element2<Reference2> {

    public final List<Reference2> children;
    public final Element2<? extends Element2> referenced;

    public Reference2(Element2<? extends Element2> referenced, List<Reference2> childrens) {
        this.referenced = referenced;
        this.children = childrens;
    }

    // Overriding methods: pass-through
    @Override
    public List<? extends GraphicObject> getGraphics() {
        return referenced.getGraphics();
    }

    @Override
    public List<Trace2> getTraces() {
        return referenced.getTraces();
    }

    @Override
    public BoundBox getBoundBox() {
        return referenced.getBoundBox();
    }

    @Override
    public List<Reference2> getChildren() {
        return children;
    }

    /**
     * invalidateCache on a reference clears only its own field and its children's, not the
     * referenced element's cached box returned here.
     */
    @Override
    public BoundBox getContentBoundBox() {
        return referenced.getContentBoundBox();
    }

    @Override
    public String getTypeName() {
        return referenced.getTypeName();
    }
}
