/*
 * Holds one recognized character: the recognizer's candidates, its traces, and a text and graphic
 * that callers set after construction. The superclass gets an empty graphics list, so graphics
 * come only from the graphic field.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.recognizer.Candidate;

import java.util.Collections;
import java.util.List;

/**
 * A recognized character with its candidates and traces.
 */
public final class Character extends ContainerElement {
    public final List<Candidate> candidates;

    public String text;
    public GraphicObject graphic = null;

    public Character(List<Candidate> candidates, List<Trace2> traces) {
        super(Collections.emptyList(), traces, 1);
        this.candidates = candidates;
    }

    @Override
    public List<? extends GraphicObject> getGraphics() {
        // Gives zero or one graphic, depending on whether graphic has been set.
        return graphic != null ? Collections.singletonList(graphic) : Collections.emptyList();
    }

    @Override
    public String getTypeName() {
        return "character";
    }

}
