/*
 * Adapts two fixed conversions to java.util.function.Function, with arity choosing which one runs.
 */
package com.galnolia.calculator.ink.model;

import java.util.List;
import java.util.function.Function;

public final class ConverterFunction implements Function {
    public final Object target;
    public final int arity;
    public ConverterFunction(Object target, int arity) {
        this.arity = arity;
        this.target = target;
    }

    @Override
    public final Object apply(Object arg) {
        // Arity 0 builds a new Edge from the list argument plus the target Edge's traces; any
        // other arity forwards an Overscript to the target as an ElementModifier.
        switch (arity) {
            case 0: {
                Edge edge = (Edge) target;
                List children = (List) arg;
                return new Edge(children, edge.getAllTraces(), 0);
            }
            default: {
                ElementConverter modifier = (ElementConverter) target;
                Overscript element = (Overscript) arg;
                // The callback takes index 0 as the base and index 1 as the accent, the order
                // Overscript.getChildren gives.
                return ((ElementModifier) modifier).visitOverscript(element,
                        (Function<List<Element2>, Overscript>) children ->
                                new Overscript(children.get(0), (SymbolElement) children.get(1)));
            }
        }
    }
}
