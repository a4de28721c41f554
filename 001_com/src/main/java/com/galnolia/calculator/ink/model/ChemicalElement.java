/*
 * Recognized chemical notation that keeps its recognition candidates, traces and bounds, and takes
 * its kind text from the first candidate, caching it after the first lookup.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.recognizer.Candidate;

import java.util.Collections;
import java.util.List;

public final class ChemicalElement extends ContainerElement implements Kinded {
    public final List<Candidate> candidates;
    public String cachedText;
    public ChemicalElement(List<Candidate> candidates, List<Trace2> traces, BoundBox bounds) {
        // Mode 1 of ContainerElement makes the empty list the graphics and the traces the trace
        // list, so this element reports no children.
        super(Collections.emptyList(), traces, 1);
        this.candidates = candidates;
        this.boundBox = bounds;
    }

    @Override
    public final String getTypeName() {
        return "Chemical";
    }

    @Override
    public final String getKind() {
        if (cachedText == null) {
            // An empty candidate list returns "" without caching, so the check is repeated on
            // every call.
            if (candidates.isEmpty()) {
                return "";
            }
            cachedText = candidates.get(0).getContent();
        }
        return cachedText;
    }
}
