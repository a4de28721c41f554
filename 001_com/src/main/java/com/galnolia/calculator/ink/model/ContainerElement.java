package com.galnolia.calculator.ink.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Element built from two lists. In mode 1 the first list holds the graphics and the
 * second the traces; otherwise the first list holds the children and the second the traces.
 */
public abstract class ContainerElement extends Element2 {
    public final List firstList;
    public final List secondList;
    public int mode;

    public ContainerElement(List children) {
        // Mode 0: the list given is the children, with an empty trace list.
        this(children, new ArrayList(), 0);
    }

    @Override
    public List getGraphics() {
        switch (this.mode) {
            case 1:
                // In mode 1 the graphics sit in secondList after the constructor swap.
                return secondList;
            default:
                return Collections.emptyList();
        }
    }

    @Override
    public final List getChildren() {
        switch (this.mode) {
            case 0:
                return firstList;
            default:
                return Collections.emptyList();
        }
    }

    @Override
    public final List getTraces() {
        switch (this.mode) {
            case 0:
                return secondList;
            default:
                return firstList;
        }
    }

    public ContainerElement(List firstList, List secondList, int mode) {
        this.mode = mode;
        // In mode 1 the lists are swapped, so firstList holds the traces and secondList the
        // graphics.
        if (mode != 1) {
            this.firstList = firstList;
            this.secondList = secondList;
        } else {
            this.firstList = secondList;
            this.secondList = firstList;
        }
    }
}
