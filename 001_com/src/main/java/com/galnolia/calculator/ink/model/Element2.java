package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.Trace2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Represents an element of an ink document.
 * An element is a tree of *strokes* and *graphics*.
 */
public abstract class Element2<C extends Element2> implements IElement {
    // Counter for element ids.
    public static final AtomicInteger idCounter = new AtomicInteger();

    // Cached bounding box of this element.
    public BoundBox boundBox;
    // Cached bounding box for the content of this element.
    public BoundBox contentBoundBox;

    /**
     * Every construction advances the shared counter, including the temporary SquareRoot objects
     * built by Presuperscript.
     */
    public Element2() {
        // Draws the next id; the value is not kept.
        Integer.toString(idCounter.getAndIncrement());
    }

    // Returns the list of direct children graphical elements.
    public List<? extends GraphicObject> getGraphics() {
        return Collections.emptyList();
    }
    // Returns the list of direct children strokes.
    public List<Trace2> getTraces() {
        return Collections.emptyList();
    }
    // Returns the bounding box of the strokes and children, falling back to the content
    // bounding box when that one is empty.
    public BoundBox getBoundBox() {
        // An empty result is not cached: the field is reset to null and the union is recomputed on
        // the next call.
        if (boundBox == null) {
            boundBox = BoundBox.union(
                    BoundBox.union(
                            getTraces().stream()
                                    .map(t -> t.getBoundBox())
                                    .iterator()),
                    BoundBox.union(
                            getChildren().stream()
                                    .map(c -> c.getBoundBox())
                                    .iterator()));
            // Falls back to the content box when neither the traces nor the children give any
            // area.
            if (!boundBox.isNonempty()) {
                boundBox = getContentBoundBox();
                if (!boundBox.isNonempty()) {
                    boundBox = null;
                    return BoundBox.EMPTY;
                }
            }
        }
        return boundBox;
    }

    // Returns the children of this element.
    public List<C> getChildren() {
        return Collections.emptyList();
    }

    // Returns the bounding box of the graphics and of the children's content.
    public BoundBox getContentBoundBox() {
        // As with boundBox, an empty result is not cached, so elements with no content recompute
        // it on every call.
        if (contentBoundBox == null) {
            contentBoundBox = BoundBox.union(
                    BoundBox.union(
                            getGraphics().stream()
                                    .map(gw -> gw.getBounds())
                                    .iterator()),
                    BoundBox.union(
                            getChildren().stream()
                                    .map(c -> c.getContentBoundBox())
                                    .iterator()));
            if (!contentBoundBox.isNonempty()) {
                contentBoundBox = null;
                return BoundBox.EMPTY;
            }
        }
        return contentBoundBox;
    }

    // Returns the type name of this element.
    public abstract String getTypeName();


    @Override
    public final List<IElement> getChildrenElement() {
        // Returns a new copy, so changes to the returned list do not reach the element.
        return new ArrayList<>(getChildren());
    }

    public final List<? extends GraphicObject> getAllGraphics() {
        // Leaves return their own graphics directly; otherwise own graphics come first, then those
        // of each child depth-first.
        if (getChildren().isEmpty()) {
            return getGraphics();
        }
        return Stream.<Stream<? extends GraphicObject>>of(
                getGraphics().stream(),
                getChildren().stream().<GraphicObject>flatMap(c -> ((Element2<?>) c).getAllGraphics().stream()))
                .<GraphicObject>flatMap(s -> s)
                .collect(Collectors.toList());
    }
// Returns the list of all strokes, this list contains the strokes of this wrapper + the list of
// all strokes of children wrappers.
    public List<Trace2> getAllTraces() {
        // A leaf's own list is returned directly rather than copied.
        if (getChildren().isEmpty()) {
            return getTraces();
        }
        // All traces.
        return Stream.of(
                getTraces().stream(),
                getChildren().stream().flatMap(c -> ((Element2<?>) c).getAllTraces().stream()))
                .flatMap(java.util.function.Function.identity())
                .collect(Collectors.toList());
    }

    /**
     * Clears only the content box in this element and all its descendants; the cached boundBox
     * stays as it is.
     */
    public final void invalidateCache() {
        this.contentBoundBox = null;
        for(C c :getChildren()){
            c.invalidateCache();
        }
    }


}
