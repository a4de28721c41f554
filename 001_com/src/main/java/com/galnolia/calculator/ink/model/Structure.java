/*
 * Container element that implements Kinded but reports an empty kind for every instance; it is
 * built either empty or from graphics and traces, with the third argument passed through.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.Trace2;

import java.util.List;

public final class Structure extends ContainerElement implements Kinded {

    public Structure() {
        super((List<Element2>) null);
    }
    public Structure(List<? extends GraphicObject> graphics, List<Trace2> traces, int unused) {
        super(graphics, traces, unused);
    }

    @Override
    public String getTypeName() {
        return "Structure";
    }

    @Override
    public String getKind() {
        return "";
    }
}
