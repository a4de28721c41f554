package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.graphics.ArcSegment;
import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.LineSegment;
import com.galnolia.calculator.ink.graphics.PathGeometry;
import com.galnolia.calculator.ink.graphics.Point2;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.IElement;
import com.galnolia.calculator.ink.model.MathElement;
import com.galnolia.calculator.ink.model.Presuperscript;
import com.galnolia.calculator.ink.model.SquareRoot;
import com.galnolia.calculator.ink.model.TextLineElement;
import com.galnolia.calculator.ink.recognizer.TraceMath;
import com.galnolia.calculator.ink.util.ListUtil;
import com.galnolia.calculator.ink.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Specify how input traces are processed in the Editor interface.
 */
public interface PointerTool {

    String getStyleName();

    void apply(Trace2 trace, InkEditor doc);

    /**
     * Base implementation of the Wet PointerTool. Additional gestures can be provided in the
     * constructor to add tool-specific gesture handling.
     */
    class PenTool implements PointerTool {
        public final EditorGesture[] gestures;

        public PenTool(EditorGesture... gestures) {
            this.gestures = gestures;
        }

        /**
         * Gestures are tried in array order and the first one that handles the trace ends
         * processing, so a handled trace is never added as ink.
         */
        @Override
        public final void apply(Trace2 trace, InkEditor editor) {
            // Process any gestures
            if (editor.gestureEnabled) {
                for (EditorGesture gesture : gestures) {
                    if (gesture.handleGesture(trace, editor)) {
                        return;
                    }
                }
            }

            // Default action is to write content
            List<Trace2> traces = editor.getTraces();
            // Copies the list and wraps it unmodifiable so history entries never share a mutable
            // list with the current trace list.
            List<Trace2> newTraces = new ArrayList<>(traces.size() + 1);
            newTraces.addAll(traces);
            newTraces.add(trace);

            // Add to undo stack and refresh
            final Selection<IElement> selection = new Selection<>(editor.getConvertedElement(), Collections.unmodifiableList(newTraces));
            // Converted content is carried over unchanged; only the trace list grows.
            editor.pushHistory(selection);
        }

        @Override
        public String getStyleName() {
            return "wet";
        }
    }

    class HandTool implements PointerTool {

        @Override
        public String getStyleName() {
            return "hand";
        }

        @Override
        public final void apply(Trace2 trace, InkEditor editor) {
            // A single point gives no displacement, so it does not pan.
            if (trace.points.size() > 1) {
                Point2 trFirstPoint = trace.getFirstPoint();
                Point2 trLastPoint = trace.getLastPoint();

                float dx = trLastPoint.x - trFirstPoint.x;
                float dy = trLastPoint.y - trFirstPoint.y;
                // Pans by the stroke's net displacement, e.g. a drag from (10,10) to (40,30)
                // shifts the view by 30 and 20; the forward matrix is rebuilt from the inverse so
                // the two stay consistent.
                editor.inverseMatrix.postTranslate(-dx, -dy);
                editor.inverseMatrix.invert(editor.matrix);

                editor.setViewBox(editor.lastViewBox, false);
                editor.invalidateLayers(RenderTarget.VIEW_LAYERS);
            }
        }
    }

    /**
     * Traversal tool which performs a lasso selection of contents
     */
    final class SelectorTool implements PointerTool {

        @Override
        public final String getStyleName() {
            return "selector";
        }

        @Override
        public final void apply(Trace2 trace, InkEditor editor) {
            // Start by scanning for any traces that clipped the lasso
            List<Trace2> intersections = new ArrayList<>();

            // Populate the set of intersected traces, requiring at least 6 points to intersect
            for (Trace2 element : editor.getTraces()) {
                int intersectedPointCount = 0;

                double arc = TraceMath.arcLength(element);
                // Resampling along the arc length gives point counts that depend on stroke length
                // rather than input sampling rate.
                Trace2 resampled = TraceMath.resample(element, arc);

                for (Point2 point : resampled.points) {
                    if (PathGeometry.isPointInPolygon(trace.points.iterator(), point)) {
                        ++intersectedPointCount;
                    }
                }

                // A trace is selected only when at least 6 of its resampled points lie inside the
                // lasso.
                if (intersectedPointCount > 5) {
                    intersections.add(element);
                }
            }

            // The selection holds traces only; converted content is left empty.
            Selection<IElement> selection = new Selection<>(Container.EMPTY, intersections);
            editor.setCurrentSelection(selection);
        }
    }

    final class HighlighterTool implements PointerTool {
        @Override
        public final String getStyleName() {
            return "highlighter";
        }

        @Override
        public final void apply(Trace2 trace, InkEditor editor) {

        }
    }

    final class EraserTool implements PointerTool {

        @Override
        public final void apply(Trace2 trace, InkEditor doc) {
            // 1. Defines erased elements and traces
            HashSet<Element2> erasedElements = new HashSet<>();
            // Traces that the eraser does not touch
            List<Trace2> intactTraces = new ArrayList<>();
            List<Trace2> traces = doc.getTraces();
            boolean tracesRemoved = false;
            for (Trace2 source : traces) {
                if (!PathGeometry.tracesIntersect(source, trace)) {
                    // this trace doesn't touch the eraser at all
                    intactTraces.add(source);
                } else {
                    // this trace touches the eraser somewhere, so it gets removed
                    tracesRemoved = true;
                }
            }

            // When nothing was removed, the original list is kept so unchanged content is reported
            // as unchanged.
            Pair<List<Trace2>, Boolean> intactChanged =
                    tracesRemoved
                            ? new Pair<>(intactTraces, true)
                            : new Pair<>(traces, false);

            Container convertedContent = doc.getConvertedElement();

            // Trace the eraser over elements of the converted content
            eraseFromElement(convertedContent, trace, trace.getBoundBox(), erasedElements);

            Pair<IElement, Boolean> convertedChanged =
                    erasedElements.isEmpty()
                            ? new Pair<>((IElement) convertedContent, false)
                            // Removes erasedElem from root
                            : ElementEraser.eraseElements(erasedElements, convertedContent);

            // Performs the erase
            if (intactChanged.getValue() || convertedChanged.getValue()) {

                final Selection<IElement> selection = new Selection<>(convertedChanged.getKey(), intactChanged.getKey());
                doc.pushHistory(selection);

            }
        }

        /**
         * Recursively collects the elements touched by the eraser.
         */
        public static void eraseFromElement(
                Element2<? extends Element2> element,
                Trace2 activeTrace,
                BoundBox eBox,
                HashSet<Element2> erasedElems) {
            // Bounding boxes are tested before any exact geometry, so subtrees the eraser misses
            // are skipped cheaply.
            BoundBox elementBoundBox = element.getContentBoundBox();
            // If the eraser isn't even touching the element's bounding box, just stop.
            if (!BoundBox.isIntersect(elementBoundBox, eBox)) {
                return;
            }

            // For elements with special sub-element-specific junction points, handle each such point.
            if (element instanceof SquareRoot) {
                eraseFromElement(((SquareRoot) element).radicand, activeTrace, eBox, erasedElems);

                // If this Radical is intersected, but not by the radicand...
                SquareRoot sqrt = ((SquareRoot) element);

                // The radical sign is erased when the eraser reaches to the left of or above the
                // radicand box.
                if (eBox.getLeft() < sqrt.radicand.getContentBoundBox().getLeft() || eBox.getTop() < sqrt.radicand.getContentBoundBox().getTop()) {
                    erasedElems.add(sqrt.radical);
                }

                // No other children; stop.
                return;
            } else if (element instanceof Presuperscript) {
                Presuperscript ps = (Presuperscript) element;

                eraseFromElement(ps.radicand, activeTrace, eBox, erasedElems);
                eraseFromElement(ps.index, activeTrace, eBox, erasedElems);

                BoundBox rootBox = ps.radicand.getContentBoundBox();
                BoundBox indexBox = ps.index.getContentBoundBox();
                // The sign is erased when the eraser starts left of the radicand and is not inside
                // the index box, or when it overlaps the radicand horizontally but reaches above
                // it.
                if (eBox.getLeft() < rootBox.getLeft() && !BoundBox.isContain(indexBox, eBox)) {
                    erasedElems.add(ps.radical);
                } else if (eBox.getRight() >= rootBox.getLeft() && eBox.getTop() < rootBox.getTop()) {
                    erasedElems.add(ps.radical);
                }
                // No other children; stop.
                return;
            }
            // Otherwise, check each GraphicObject.
            for (GraphicObject child : element.getGraphics()) {
                BoundBox childBox = child.getBounds();
                // If the child's bounding box doesn't touch the eraser, keep going.
                if (!BoundBox.isIntersect(childBox, eBox)) {
                    // Just look in the next graphic
                } else {
                    boolean remove = false;
                    if (child instanceof LineSegment) {
                        LineSegment l = (LineSegment) child;
                        remove = PathGeometry.tracesIntersect(new Trace2(Arrays.asList(new Point2[]{l.getStartPoint(), l.getEndPoint()})), activeTrace);
                    } else if (child instanceof ArcSegment) {
                        List<Point2> points = new ArrayList<>();
                        ArcSegment arc = (ArcSegment) child;

                        float t = 0;
                        // Samples nine points, at t = 0, 0.125, up to 1.
                        float step = (float) (1.0 / 8);
                        while (t <= 1.0) {
                            Point2 p = ArcSegment.pointAt(t * 0.0F + 0.0F);
                            points.add(p);
                            t += step;
                        }
                        remove = PathGeometry.tracesIntersect(new Trace2(points), activeTrace);
                    } else {
                        // Math elements and text lines with several graphics are not erased by
                        // their bounding box.
                        if (element instanceof MathElement || (element instanceof TextLineElement && element.getAllGraphics().size() > 1)) {
                            continue;
                        }
                        float l = elementBoundBox.getLeft();
                        float r = elementBoundBox.getRight();
                        float t = elementBoundBox.getTop();
                        float b = elementBoundBox.getBottom();
                        List<Point2> corners =
                                ListUtil.newArrayList(new Point2(l, t), new Point2(r, t), new Point2(r, b), new Point2(l, b), new Point2(l, t));
                        // the trace touches the bounding box rectangle
                        boolean tracesIntersect = PathGeometry.tracesIntersect(new Trace2(corners), activeTrace);
                        if (tracesIntersect) {
                            remove = true;
                        } else {
                            // the trace doesn't touch the rectangle; it might be entirely inside the box.
                            Point2 firstPoint = activeTrace.getFirstPoint();
                            remove = PathGeometry.isPointInPolygon(corners.iterator(), firstPoint);
                        }
                    }
                    if (remove) {
                        erasedElems.add(element);
                        // One removed graphic marks the whole element, so the other graphics of
                        // that element are not tested.
                        break;
                    }
                }
            }

            // Test for each child.
            for (Element2 e : element.getChildren()) {
                eraseFromElement(e, activeTrace, eBox, erasedElems);
            }
        }

        @Override
        public final String getStyleName() {
            return "eraser";
        }
    }

    final class PlaceholderTool implements PointerTool {
        @Override
        public final String getStyleName() {
            return "placeholder";
        }

        @Override
        public final void apply(Trace2 trace, InkEditor editor) {

        }
    }
}
