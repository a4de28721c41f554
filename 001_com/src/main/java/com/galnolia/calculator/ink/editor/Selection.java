package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.IElement;

import java.util.List;

/**
 * Converted content together with the traces it belongs to.
 *
 * @param <T> the type of the converted content
 */
public class Selection<T extends IElement> {
    /**
     * Both fields are fixed at construction.
     */
    private final T converted;
    private final List<Trace2> traces;

    public Selection(T converted, List<Trace2> traces) {
        this.converted = converted;
        this.traces = traces;
    }
    public T getConverted() {
        return converted;
    }

    public List<Trace2> getTraces() {
        return traces;
    }
}
