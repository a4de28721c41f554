/*
 * Turns a finished pen trace into one of three editor gestures on an InkEditor: a tap that selects
 * content, a straight, mostly horizontal strike that erases what it crosses, or a back-and-forth
 * scratch that erases what it encloses. Each handleGesture returns true only when it updated the
 * editor, either its current selection or its history, and returns false to leave the trace
 * unconsumed. The two erasing gestures work in two halves. Raw traces are split into kept and
 * erased lists, and a recursive walk over the converted element tree fills a set that
 * ElementEraser.eraseElements removes. When either half changed something, both results are pushed
 * together as one Selection onto the editor history.
 */
package com.galnolia.calculator.ink.editor;

import android.view.ViewConfiguration;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.graphics.ArcSegment;
import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.GraphicObject;
import com.galnolia.calculator.ink.graphics.LineSegment;
import com.galnolia.calculator.ink.graphics.PairValueToDouble;
import com.galnolia.calculator.ink.graphics.PathGeometry;
import com.galnolia.calculator.ink.graphics.Point2;
import com.galnolia.calculator.ink.graphics.SlopePairMapper;
import com.galnolia.calculator.ink.graphics.TimedPoint;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.graphics.FilterNotX;
import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Generated;
import com.galnolia.calculator.ink.model.IElement;
import com.galnolia.calculator.ink.model.MathElement;
import com.galnolia.calculator.ink.model.Presuperscript;
import com.galnolia.calculator.ink.model.Reference2;
import com.galnolia.calculator.ink.model.SquareRoot;
import com.galnolia.calculator.ink.model.SymbolElement;
import com.galnolia.calculator.ink.model.TextLineElement;
import com.galnolia.calculator.ink.model.WordElement;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.recognizer.TraceMath;
import com.galnolia.calculator.ink.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * These are the vector gestures that the editor handles
 */
public interface EditorGesture {
    /**
     * The gesture classes declare no fields, so one shared instance of each serves every call.
     */
    ScratchGesture SCRATCH_GESTURE = new ScratchGesture();
    StrikeGesture STRIKE_GESTURE = new StrikeGesture();
    TapSelectGesture TAP_SELECT_GESTURE = createTapSelectGesture();

    static TapSelectGesture createTapSelectGesture() {
        ViewConfiguration.getLongPressTimeout();
        return new TapSelectGesture();
    }

    /**
     * Returns true when the trace was consumed and the editor's selection or history was updated,
     * and false when it was not.
     */
    boolean handleGesture(Trace2 trace2, InkEditor editor);

    /**
     * Selects the content touched by tap
     */
    final class TapSelectGesture implements EditorGesture {
        @Override
        public final boolean handleGesture(Trace2 trace2, InkEditor editor) {
            // With copy-and-paste off, the tap is not consumed, so the trace can be handled in
            // another way.
            if (!editor.copyAndPasteEnabled) return false;

            // The tap position is the trace's last point, so a slight finger slide still selects
            // where the touch ended.
            Point2 p = trace2.getLastPoint();
            float x = p.x;
            float y = p.y;
            Reference2 selection = InkEditor.collectSelection(editor.getConvertedElement(), x, y);
            List<Trace2> tapTraces = Collections.singletonList(new Trace2(Collections.singletonList(new Point2(x, y))));
            // An empty selection records the tap itself as a one-point trace. A non-empty one
            // carries no traces, so listeners can tell a tap on content from a tap on empty space.
            Selection curSelection = new Selection<>(
                    selection,
                    selection.children.isEmpty() ? tapTraces : Collections.<Trace2>emptyList());
            editor.setCurrentSelection(curSelection);

            // Listeners receive the selection as read back from the Selection object, not the raw
            // result of collectSelection.
            selection = (Reference2) curSelection.getConverted();
            LogUtil.i("Editor", "Firing selectionChanged");
            // Listeners are held weakly. Null references and collected listeners are skipped, and
            // each listener gets its own copy of the tap trace list.
            for (WeakReference<EditorListener> ref : editor.listeners) {
                if (ref != null) {
                    EditorListener listener = ref.get();
                    if (listener != null) {
                        listener.onSelectionChanged(
                                editor, selection,
                                new ArrayList<>(tapTraces), x, y);
                    }
                }
            }
            // Once copy-and-paste is enabled, every tap is consumed, even one that selected
            // nothing.
            return true;
        }
    }

    /**
     * Horizontal strike on top of elements and/or traces for erasing
     */
    final class StrikeGesture implements EditorGesture {
        @Override
        public final boolean handleGesture(Trace2 trace2, InkEditor editor) {
            // detect horizontal straight line that crosses any element
            Point2 p1 = trace2.getFirstPoint();
            Point2 p2 = trace2.getLastPoint();
            // Straightness is judged against the chord from the first to the last point, not
            // against the drawn path length.
            double length = Point2.distance(p1, p2);
            double maxDeviation = 0.0;
            // Each point's deviation is its distance to the nearest point of the chord segment.
            // The projection u is clamped to 0..1 so that points past either end are measured to
            // that endpoint. Example: chord (0,0)-(100,0) and point (50,10) give u = 0.5 and a
            // deviation of 10.
            for (Point2 p : trace2.points) {
                float dx = p.x - p1.x;
                float dy = p.y - p1.y;
                float lx = p2.x - p1.x;
                float ly = p2.y - p1.y;
                double lengthSq = lx * lx + ly * ly;
                double deviation;
                if (lengthSq > 0.0f) {
                    float u = (dx * lx + dy * ly) / (float) lengthSq;
                    if (u < 0.0f) u = 0.0f;
                    else if (u > 1.0f) u = 1.0f;
                    deviation = Math.hypot(p.x - (p1.x + u * lx), p.y - (p1.y + u * ly));
                } else {
                    // With both endpoints equal, the chord is a point, so the deviation is the
                    // plain distance to p1.
                    deviation = Math.hypot(dx, dy);
                }
                if (deviation > maxDeviation) maxDeviation = deviation;
            }
            long dt = p2.getTimestamp() - p1.getTimestamp();
            LogUtil.i("StrikeGesture", "Measure: " + (maxDeviation / length));
            // Two tests must pass: the stroke stays within 1/8 of its chord length, and its
            // horizontal span exceeds 0.2 times its vertical span. Example: a chord of 100 allows
            // at most 12.5 of deviation, and dx 10 with dy 40 still passes because 10 > 8. A
            // zero-length chord always fails, since the deviation cannot be below 0.
            if (maxDeviation < 0.125 * length && Math.abs(p2.x - p1.x) > Math.abs(p2.y - p1.y) * 0.2f) {
                boolean hitAny = true;
                // a fast enough stroke counts as a strike without hitting anything
                if (!(length * editor.getMatrix().mapRadius(1.0f) * 25.4f > editor.dpi * dt * 0.2f)) {
                    BoundBox gl = trace2.getBoundBox();
                    hitAny = isTraceInsideElement(gl, editor.getConvertedElement());
                    if (!hitAny) {
                        for (Trace2 t : editor.getTraces()) {
                            if (BoundBox.isContain(gl, t.getBoundBox())) {
                                hitAny = true;
                                break;
                            }
                        }
                    }
                }
                if (hitAny) {
                    LogUtil.i("StrikeGesture", "Strike detected");
                    ArrayList<Trace2> untouchedTraces = new ArrayList<>();
                    boolean erased = false;
                    // Each trace ends up either in untouchedTraces or counted as erased. A trace
                    // is struck when its box lies inside the strike box or when the two paths
                    // intersect.
                    for (Trace2 t : editor.getTraces()) {
                        if (BoundBox.isContain(trace2.getBoundBox(), t.getBoundBox()) ||
                                PathGeometry.tracesIntersect(trace2, t)) {
                            Point2 lp = t.getLastPoint();
                            Point2 fp = trace2.getFirstPoint();
                            // a strike started within 500 ms after the trace ended is taken as continued writing
                            if (!(lp instanceof TimedPoint) || !(fp instanceof TimedPoint)
                                    || fp.getTimestamp() - lp.getTimestamp() >= 500L) {
                                erased = true;
                                continue;
                            }
                        }
                        untouchedTraces.add(t);
                    }
                    Pair<List<Trace2>, Boolean> traceResult = new Pair<>(untouchedTraces, erased);
                    // Element hit tests use only the straight chord between the endpoints, so
                    // wobble in the drawn path does not widen what gets deleted.
                    Trace2 line = new Trace2(Arrays.asList(trace2.getFirstPoint(), trace2.getLastPoint()));
                    Container container = editor.getConvertedElement();
                    HashSet<Element2> itemsToDelete = new HashSet<>();
                    ArrayList<Element2> itemsTouched = new ArrayList<>();
                    collectTouchedElements(container, line, line.getBoundBox(), itemsToDelete, itemsTouched);
                    LogUtil.i("StrikeGesture", "Items to delete: " + itemsToDelete.size() + "; touched: " + itemsTouched.size());

                    Pair<? extends IElement, Boolean> elementResult;
                    // Elements are erased only when something was collected and the chord actually
                    // crossed the box of at least one collected item. Otherwise the container is
                    // passed on unchanged with false.
                    if (itemsToDelete.isEmpty() || itemsTouched.isEmpty()) {
                        elementResult = new Pair<IElement, Boolean>(container, false);
                    } else {
                        elementResult = ElementEraser.eraseElements(itemsToDelete, container);
                    }
                    // History gets a new state only if traces or elements changed. If nothing
                    // changed, the gesture returns false and the stroke is not consumed.
                    if (traceResult.getValue() || elementResult.getValue()) {
                        Selection state = new Selection<>(
                                (IElement) elementResult.getKey(), traceResult.getKey());
                        editor.pushHistory(state);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Walks the element tree and skips any subtree whose box misses the strike box gl. Each
         * element type decides whether to delete the whole element, a contiguous run of its parts,
         * or to recurse further.
         */
        public static void collectTouchedElements(Element2<?> element, Trace2 line,
                                              BoundBox gl, HashSet<Element2> itemsToDelete, ArrayList<Element2> itemsTouched) {
            BoundBox bounds = element.getBoundBox();
            if (!BoundBox.isIntersect(bounds, gl)) return;
            // Characters of all words are flattened into one list, leaving out those without
            // graphics. b is the index of the first crossed character and e is one past the last.
            // Example: five characters with 1 and 3 crossed give b = 1 and e = 4, so characters 1
            // to 3 are deleted, including the uncrossed 2.
            if (element instanceof TextLineElement) {
                List<com.galnolia.calculator.ink.model.Character> relevantCharacters = new ArrayList<>();
                int b = -1, e = -1;
                for (WordElement w : ((TextLineElement) element).getChildren()) {
                    for (com.galnolia.calculator.ink.model.Character c : w.getChildren()) {
                        List<? extends GraphicObject> cgs = c.getGraphics();
                        if (cgs.isEmpty()) continue;
                        relevantCharacters.add(c);
                        // Only each character's first graphic is tested for crossing.
                        if (isCharacterCrossed(cgs.get(0).getBounds(), gl)) {
                            if (b == -1) b = relevantCharacters.size() - 1;
                            e = relevantCharacters.size();
                        }
                    }
                }
                // If the first and last characters are crossed, the run spans the line, so the
                // whole line is deleted. A line with no drawable characters is deleted when its
                // own box is crossed.
                if ((b == 0 && e == relevantCharacters.size())
                        || (relevantCharacters.isEmpty() && isCharacterCrossed(bounds, gl))) {
                    addElementToDelete(element, line, itemsToDelete, itemsTouched);
                } else if (b != -1) {
                    addElementsToDelete(relevantCharacters.subList(b, e), line, itemsToDelete, itemsTouched);
                }
            } else if (element instanceof Group) {
                List<? extends Element2> children = element.getChildren();
                List<Element2> relevant = new ArrayList<>();
                // Here b and e index into the full children list, while relevant holds only the
                // children whose boxes meet gl. A run can therefore include children that the
                // strike never reached.
                int b = -1, e = -1, i = 0;
                for (Element2 child : children) {
                    int ii = i++;
                    BoundBox cb = child.getBoundBox();
                    if (!BoundBox.isIntersect(cb, gl)) continue;
                    relevant.add(child);
                    if (isCharacterCrossed(cb, gl)) {
                        if (b == -1) b = ii;
                        e = ii + 1;
                    }
                }
                if (b == 0 && e == children.size()) {
                    addElementToDelete(element, line, itemsToDelete, itemsTouched);
                } else if (relevant.size() == 1) {
                    collectTouchedElements(relevant.get(0), line, gl, itemsToDelete, itemsTouched);
                } else if (b != -1) {
                    addElementsToDelete(children.subList(b, e), line, itemsToDelete, itemsTouched);
                }
            } else if (element instanceof SymbolElement) {
                if (isCharacterCrossed(bounds, gl)) {
                    addElementToDelete(element, line, itemsToDelete, itemsTouched);
                }
            } else if (element instanceof SquareRoot) {
                SquareRoot squareRoot = (SquareRoot) element;
                Element2 radicand = squareRoot.radicand;
                collectTouchedElements(radicand, line, gl, itemsToDelete, itemsTouched);
                BoundBox innerBounds = radicand.getBoundBox();
                // The radical sign is deleted only when the strike box reaches left of or above
                // the radicand's box. A strike confined to the radicand deletes only inside it.
                if (gl.getLeft() < innerBounds.getLeft() || gl.getTop() < innerBounds.getTop()) {
                    addElementToDelete(squareRoot.radical, line, itemsToDelete, itemsTouched);
                }
            } else if (element instanceof Presuperscript) {
                Presuperscript superscript = (Presuperscript) element;
                Element2 radicand = superscript.radicand;
                collectTouchedElements(radicand, line, gl, itemsToDelete, itemsTouched);
                Element2 index = superscript.index;
                collectTouchedElements(index, line, gl, itemsToDelete, itemsTouched);
                BoundBox rb = radicand.getBoundBox();
                BoundBox ib = index.getBoundBox();
                // The radical goes when the strike starts left of the radicand without lying
                // wholly inside the index box, or when it reaches the radicand and rises above the
                // radicand's top.
                if (gl.getLeft() < rb.getLeft() && !BoundBox.isContain(ib, gl)
                        || gl.getRight() >= rb.getLeft() && gl.getTop() < rb.getTop()) {
                    addElementToDelete(superscript.radical, line, itemsToDelete, itemsTouched);
                }
            } else if (element instanceof Generated) {
                // skip
            } else {
                // Other container types pass the test down to every child unchanged.
                for (Element2 child : element.getChildren()) {
                    collectTouchedElements(child, line, gl, itemsToDelete, itemsTouched);
                }
            }
        }

        /**
         * Adds the element to "items to delete" if it is not blank.
         * Adds the element to "items touched" if trace is also crossing that element's bounds.
         */
        public static void addElementToDelete(Element2 element, Trace2 line, HashSet<Element2> itemsToDelete, ArrayList<Element2> itemsTouched) {
            // Blank elements are never queued, so they cannot trigger an erase on their own.
            if (ConversionMerger.isBlankElement(element)) return;

            itemsToDelete.add(element);
            // itemsTouched works as an any-hit flag. Only the first element whose box the chord
            // hits is recorded, and later elements are not added once the list is non-empty.
            if (itemsTouched.isEmpty() && isTraceHittingBox(line, element.getBoundBox())) {
                itemsTouched.add(element);
            }
        }

        /**
         * Adds all elements to "items to delete" except the blank ones.
         * Adds all elements to "items touched" if trace is also crossing union of those elements' bounds.
         */
        public static void addElementsToDelete(List<? extends Element2> elements, Trace2 line, HashSet<Element2> itemsToDelete, ArrayList<Element2> itemsTouched) {
            List<? extends Element2> itemsToDeleteList = elements.stream()
                    .filter(new NegatedElementPredicate())
                    .collect(Collectors.toList());
            itemsToDelete.addAll(itemsToDeleteList);

            // The hit test uses the union of the kept elements' boxes, so a chord passing between
            // two adjacent characters still counts as touching the run.
            if (itemsTouched.isEmpty() && isTraceHittingBox(line, BoundBox.union(
                    itemsToDeleteList.stream().map(new com.google.android.material.color.utilities.w(6)).iterator()))) {
                itemsTouched.addAll(itemsToDeleteList);
            }
        }

        /**
         * Left counts as crossed when its overlap with right covers at least half its width or
         * half its height. Example: a character spanning x 0..10 under a strike spanning 4..100
         * overlaps by 6, which is at least 5, so it is crossed.
         */
        public static boolean isCharacterCrossed(BoundBox left, BoundBox right) {
            if (!BoundBox.isIntersect(left, right)) return false;
            float l = left.getLeft();
            float r = left.getRight();
            float t = left.getTop();
            float b = left.getBottom();
            float l2 = right.getLeft();
            float r2 = right.getRight();
            float t2 = right.getTop();
            float b2 = right.getBottom();
            // Inverted boxes, with right below left or bottom above top, are rejected.
            if (r < l || b < t) return false;
            if (Math.min(r, r2) - Math.max(l, l2) >= (r - l) * 0.5f) return true;
            if (Math.min(b, b2) - Math.max(t, t2) >= (b - t) * 0.5f) return true;
            return false;
        }

        /**
         * True when the trace box wholly contains the bounds of any graphic of the element or of a
         * descendant. Subtrees whose box misses the trace box are pruned.
         */
        public static boolean isTraceInsideElement(BoundBox traceBox, Element2<?> element) {
            if (!BoundBox.isIntersect(traceBox, element.getBoundBox())) return false;
            for (GraphicObject gr : element.getGraphics()) {
                if (BoundBox.isContain(traceBox, gr.getBounds())) return true;
            }
            for (Element2 child : element.getChildren()) {
                if (isTraceInsideElement(traceBox, child)) return true;
            }
            return false;
        }

        public static boolean isTraceHittingBox(Trace2 line, BoundBox converted) {
            float l = converted.getLeft();
            float r = converted.getRight();
            float t = converted.getTop();
            float b = converted.getBottom();
            Point2 p1 = new Point2(l, t);
            Point2 p2 = new Point2(r, t);
            Point2 p3 = new Point2(r, b);
            Point2 p4 = new Point2(l, b);
            // The first corner is repeated to close the rectangle, so all four edges take part in
            // the intersection test.
            List<Point2> corners = Arrays.asList(p1, p2, p3, p4, p1);
            Trace2 polygon = new Trace2(corners);
            // A chord that starts inside the box counts even if it never crosses an edge. A chord
            // that enters from outside is caught by the edge intersection.
            return PathGeometry.isPointInPolygon(corners.iterator(), line.getFirstPoint()) ||
                    PathGeometry.tracesIntersect(line, polygon);
        }
    }

    /**
     * Encloses the content with a scratch motion for erasing
     */
    final class ScratchGesture implements EditorGesture {
        @Override
        public final boolean handleGesture(Trace2 trace2, InkEditor editor) {
            // filter out too short drawings
            List<Point2> points = trace2.points;
            // Traces with two points or fewer skip the hull, so their raw points serve as the
            // enclosure.
            if (points.size() > 2) {
                // construct convex hull
                {
                    // Finds the leftmost x. Among points at that x, it keeps the topmost (smallest
                    // y) and the bottommost (largest y). Each new smaller x resets both to that
                    // point.
                    float curX = Float.POSITIVE_INFINITY, curTMinY = Float.POSITIVE_INFINITY, curBMaxY = Float.POSITIVE_INFINITY;
                    Point2 curTPoint = null, curBPoint = null;
                    for (Point2 p : points) {
                        float x = p.x, y = p.y;
                        if (x < curX) {
                            curX = x;
                            curTMinY = curBMaxY = y;
                            curBPoint = curTPoint = p;
                        } else if (x == curX) {
                            if (y < curTMinY) {
                                curTMinY = y;
                                curTPoint = p;
                            } else if (y > curBMaxY) {
                                curBMaxY = y;
                                curBPoint = p;
                            }
                        }
                    }
                    //calculate the convex hull of points after the Andrew–Graham scan algorithm
                    ArrayList<Point2> convexHull = new ArrayList<>();
                    // The hull starts at the leftmost top point.
                    convexHull.add(curTPoint);
                    // Points off the leftmost column are mapped by SlopePairMapper relative to
                    // (curX, curTMinY), then sorted by the pair's double value with a tie-breaker
                    // and mapped back to points.
                    Iterator<Point2> iterator = points.stream()
                            .filter(new FilterNotX(curX))
                            .map(new SlopePairMapper(curTMinY, curX))
                            .sorted(Comparator.comparingDouble(new PairValueToDouble())
                                    .thenComparing(new com.google.android.material.color.utilities.SchemePairFunction(4)))
                            .map(new com.google.android.material.color.utilities.SchemeConvertFunction(2))
                            .iterator();
                    if (iterator.hasNext()) {
                        convexHull.add(iterator.next());
                    }
                    while (iterator.hasNext()) {
                        Point2 point2 = iterator.next();
                        // The last hull point is removed while the last two hull points and the
                        // new point do not make a counter-clockwise turn, which leaves only convex
                        // corners.
                        while (convexHull.size() >= 2 && !PathGeometry.isCounterClockwise(
                                convexHull.get(convexHull.size() - 2),
                                convexHull.get(convexHull.size() - 1), point2)) {
                            convexHull.remove(convexHull.size() - 1);
                        }
                        convexHull.add(point2);
                    }
                    // If the leftmost column has distinct top and bottom points, the bottom one
                    // closes the hull after the same non-convex corners are removed.
                    if (curBMaxY != curTMinY) {
                        while (convexHull.size() >= 2 && !PathGeometry.isCounterClockwise(
                                convexHull.get(convexHull.size() - 2),
                                convexHull.get(convexHull.size() - 1), curBPoint)) {
                            convexHull.remove(convexHull.size() - 1);
                        }
                        convexHull.add(curBPoint);
                    }
                    // From here on, points holds the hull vertices, which serve as the enclosure
                    // polygon for the hit tests.
                    points = convexHull;
                }
            }
            // detect scratch-like gestures that crosses multiple traces OR
            // elements for erasing
            do {
                if (trace2.points.isEmpty()) {
                    break;
                }
                Point2 prev = null;
                float dx = 0f, dy = 0f;
                double length = 0;
                // dx and dy total the absolute movement on each axis, and length totals the path
                // length between consecutive points.
                for (Point2 p : trace2.points) {
                    if (prev == null) {
                        prev = p;
                    } else {
                        dx += Math.abs(p.x - prev.x);
                        dy += Math.abs(p.y - prev.y);
                        length += Math.hypot(p.x - prev.x, p.y - prev.y);
                        prev = p;
                    }
                }
                // A scratch must move more than five times its box width or height on that axis,
                // and its path must be longer than twice the larger side. Example: a 40×20 box
                // passes with 250 of horizontal movement, since 250 > 200, and needs a path longer
                // than 80.
                BoundBox scr = trace2.getBoundBox();
                float sw = scr.getWidth();
                float sh = scr.getHeight();
                // criteria 1: has big enough x or y movement
                if (dx > 5 * sw || dy > 5 * sh) {
                    // criteria 2: big enough perimeter
                    if (length > 2 * Math.max(sw, sh)) {
                        // at this point, we are fairly confident that the user is actually
                        // scratch-creating, i.e. wants to delete the content
                        LogUtil.i("ScratchGesture", "Scratch detected");
                        // make sure it touched something
                        // find out if we touched any traces
                        ArrayList<Trace2> untouchedLines = new ArrayList<>();
                        List<Trace2> traces = editor.getTraces();
                        boolean touched = false;
                        for (Trace2 t : traces) {
                            int cutPoints = 0;
                            // Each trace is resampled along its arc length, and its samples inside
                            // the enclosure are counted. A trace with more than 5 inside is
                            // erased, and the rest are kept.
                            for (Point2 p : TraceMath.resample(t, TraceMath.arcLength(t)).points) {
                                if (PathGeometry.isPointInPolygon(points.iterator(), p)) {
                                    cutPoints++;
                                }
                            }
                            if (cutPoints > 5) {
                                touched = true;
                            } else {
                                untouchedLines.add(t);
                            }
                        }
                        Pair<List<Trace2>, Boolean> traceResult;
                        if (touched) {
                            traceResult = new Pair<>(untouchedLines, true);
                        } else {
                            // When no trace is touched, the editor's own list is passed on
                            // unchanged, marked false.
                            traceResult = new Pair<>(traces, false);
                        }
                        Container container = editor.getConvertedElement();
                        HashSet<Element2> itemsToDelete = new HashSet<>();
                        // Appending the first point closes the enclosure, so the segment back to
                        // the start also takes part in the intersection tests.
                        points.add(points.get(0));
                        Trace2 enclosure = new Trace2(points);
                        ScratchGesture.collectElementsToDelete(
                                container, enclosure, enclosure.getBoundBox(),
                                itemsToDelete);
                        LogUtil.i("ScratchGesture", "Items to delete: " + itemsToDelete.size());

                        Pair<? extends IElement, Boolean> elementResult;
                        if (itemsToDelete.isEmpty()) {
                            elementResult = new Pair<IElement, Boolean>(container, false);
                        } else {
                            elementResult = ElementEraser.eraseElements(itemsToDelete, container);
                        }
                        // As with the strike, history changes only when traces or elements were
                        // actually erased.
                        if (traceResult.getValue() || elementResult.getValue()) {
                            Selection state = new Selection<>(
                                    (IElement) elementResult.getKey(), traceResult.getKey());
                            editor.pushHistory(state);
                            return true;
                        }
                    }
                }
            } while (false);
            return false;
        }

        /**
         * Recursive walk that prunes subtrees whose box misses the enclosure box gl. Radicals
         * follow the same position rules as in the strike gesture.
         */
        public static void collectElementsToDelete(Element2<?> element, Trace2 line,
                                                 BoundBox gl, HashSet<Element2> itemsToDelete) {
            BoundBox bounds = element.getBoundBox();
            if (!BoundBox.isIntersect(bounds, gl)) return;
            if (element instanceof SquareRoot) {
                SquareRoot squareRoot = (SquareRoot) element;
                Element2 radicand = squareRoot.radicand;
                collectElementsToDelete(radicand, line, gl, itemsToDelete);
                BoundBox innerBounds = radicand.getBoundBox();
                if (gl.getLeft() < innerBounds.getLeft() || gl.getTop() < innerBounds.getTop()) {
                    itemsToDelete.add(squareRoot.radical);
                }
            } else if (element instanceof Presuperscript) {
                Presuperscript superscript = (Presuperscript) element;
                Element2 radicand = superscript.radicand;
                collectElementsToDelete(radicand, line, gl, itemsToDelete);
                Element2 index = superscript.index;
                collectElementsToDelete(index, line, gl, itemsToDelete);
                BoundBox rb = radicand.getBoundBox();
                BoundBox ib = index.getBoundBox();
                if (gl.getLeft() < rb.getLeft() && !BoundBox.isContain(ib, gl)
                        || gl.getRight() >= rb.getLeft() && gl.getTop() < rb.getTop()) {
                    itemsToDelete.add(superscript.radical);
                }
            } else {
                // check the element's own graphics:
                for (GraphicObject g : element.getGraphics()) {
                    if (!BoundBox.isIntersect(g.getBounds(), gl)) continue;
                    if (g instanceof LineSegment) {
                        LineSegment segment = (LineSegment) g;
                        if (!PathGeometry.tracesIntersect(new Trace2(Arrays.asList(new Point2[]{segment.getStartPoint(), segment.getEndPoint()})), line) &&
                                !PathGeometry.isPointInPolygon(line.points.iterator(), segment.getStartPoint())) {
                            continue;
                        }
                    } else if (g instanceof ArcSegment) {
                        List<Point2> points = new ArrayList<>();
                        for (float p = 0f; p <= 1f; p += 0.125) {
                            points.add(ArcSegment.pointAt(p * 0.0f + 0.0f));
                        }
                        if (!PathGeometry.tracesIntersect(new Trace2(points), line) &&
                                !PathGeometry.isPointInPolygon(line.points.iterator(), points.get(0))) {
                            continue;
                        }
                    } else if (element instanceof MathElement) {
                        continue;
                    } else if (element instanceof TextLineElement) {
                        List<? extends GraphicObject> gs = element.getAllGraphics();
                        if (gs.size() > 1) {
                            // cross part of the text
                            continue;
                        }
                    }
                    // otherwise, proceed with deleting the whole element:
                    itemsToDelete.add(element);
                    // After the first qualifying graphic, the element's remaining graphics are not
                    // tested.
                    break;
                }
                // Children are still visited when the parent was queued, so the set can hold an
                // element together with its descendants.
                for (Element2 child : element.getChildren()) {
                    collectElementsToDelete(child, line, gl, itemsToDelete);
                }
            }
        }
    }
}
