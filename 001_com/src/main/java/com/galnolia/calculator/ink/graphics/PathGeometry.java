package com.galnolia.calculator.ink.graphics;

import java.util.Iterator;
import java.util.List;

/**
 * Various path related algorithms.
 */
public final class PathGeometry
{

    /**
     * Given three points, calculates whether they are in counterclockwise
     * order, that is whether the cross product of (midPoint - startPoint) and
     * (endPoint - midPoint) is positive.
     *
     * @return true if points are in a counter clockwise order.
     */
    public static boolean isCounterClockwise(final Point2 startPoint,
                                             final Point2 midPoint,
                                             final Point2 endPoint)
    {
        // The three differences are the edge vectors into and out of midPoint; e.g.
        // (0,0),(1,0),(1,1) gives 1*1 - 0*0 = 1, so counterclockwise.
        double x1 = midPoint.x - startPoint.x;
        double y1 = midPoint.y - startPoint.y;
        double x2 = endPoint.x - midPoint.x;
        double y2 = endPoint.y - midPoint.y;
        double crossProduct = x1 * y2 - x2 * y1;
        // Collinear points give zero and count as not counterclockwise.
        return crossProduct > 0; // CCW
    }


    /**
     * Returns the signed crossing of the edge (x0, y0)-(x1, y1) by a ray cast
     * from (px, py) in the +x direction: 1 for an edge going towards larger y,
     * -1 for the other direction and 0 if the ray does not cross the edge.
     */
    public static int crossingSign(
            float px, float py, float x0, float y0, float x1, float y1)
    {
        // A horizontal edge never counts, which also keeps the division below from dividing by
        // zero.
        if (y0 == y1) return 0;
        // The y range is half-open, lower end included and upper end excluded, so a ray through a
        // shared vertex is counted once.
        if (( py < y0) && ( py < y1)) return 0;  // py out of y range
        if (( py >= y0) && ( py >= y1)) return 0;
        // The ray only goes towards +x, so an edge wholly at or left of px cannot be hit.
        if (( px >= x0) && ( px >= x1)) return 0; // px to right of box
        // The edge lies wholly right of px, so the ray crosses it without working out the
        // intersection.
        if (( px < x0) && ( px < x1)) return y0 < y1 ? 1 : -1;
        // The edge's x at height py; e.g. edge (0,0)-(2,2) at py=1 gives x=1, so px=1 or more is
        // not a crossing.
        if (px >= (x1 - x0) * (py - y0) / (y1 - y0) + x0) return 0;
        return y0 < y1 ? 1 : -1;
    }

    /**
     * Checks whether the point lies inside the polygon given by its vertices,
     * using the winding number of the polygon around the point.
     */
    public static boolean isPointInPolygon(
            Iterator<Point2> polygon, Point2 point) {
        // Fewer than two vertices enclose no area, so the point is outside.
        if (!polygon.hasNext()) return false;
        Point2 p0 = polygon.next();
        if (!polygon.hasNext()) return false;

        float px = point.x;
        float py = point.y;
        Point2 prev = p0;
        int wn = 0;
        while (polygon.hasNext()) {
            Point2 next = polygon.next();
            wn += crossingSign(px, py, prev.x, prev.y, next.x, next.y);
            prev = next;
        }
        // Closes the polygon with the edge from the last vertex back to the first.
        wn += crossingSign(px, py, prev.x, prev.y, p0.x, p0.y);
        // A nonzero winding number means inside, so points inside self-overlapping loops count
        // too.
        return wn != 0; // Return false if point is Outside
    }


    /**
     * Computes the cross product of the vectors p1p3 and p1p2
     * @param p1 The base point of the two vectors
     * @param p2 The end point of the second vector
     * @param p3 The end point of the first vector
     * @return |p1 p3 , p1 p2|
     */
    public static float orientation(Point2 p1, Point2 p2, Point2 p3) {
        // Positive, negative or zero tells on which side of the line p1-p2 the point p3 lies; zero
        // means collinear.
        return (p3.x - p1.x)*(p2.y - p1.y) - (p3.y - p1.y)*(p2.x - p1.x);
    }

    /**
     * Checks if point p3 lies within the bounding box of the edge p1-p2.
     * @param p1 Start of the edge
     * @param p2 End of the edge
     * @param p3 Point for which to check if it lies on the edge
     * @return true if p3 lies within the bounds of edge p1-p2
     */
    public static boolean isOnSegment(Point2 p1, Point2 p2, Point2 p3) {
        // Orders the bounds so the test works whatever the direction of the edge.
        float x1 = p1.x <= p2.x ? p1.x : p2.x;
        float x2 = p1.x <= p2.x ? p2.x : p1.x;
        float y1 = p1.y <= p2.y ? p1.y : p2.y;
        float y2 = p1.y <= p2.y ? p2.y : p1.y;
        // Only meaningful for a p3 already known to be collinear with p1-p2, as tracesIntersect
        // uses it.
        return x1 <= p3.x && p3.x <= x2 && y1 <= p3.y && p3.y <= y2;
    }

    /**
     * Checks whether any segment of the first trace intersects any segment
     * of the second trace.
     * @param trace1 First trace to check for intersection
     * @param trace2 Second trace to check for intersection
     * @return true if a segment of one trace intersects a segment of the other trace
     */
    public static boolean tracesIntersect(Trace2 trace1, Trace2 trace2) {
        List<Point2> locs1 = trace1.points;
        List<Point2> locs2 = trace2.points;
        // A trace with one point or none has no segment to test.
        if (locs1.size() <= 1 || locs2.size() <= 1) {
            return false;
        }
        Iterator<Point2> iterator1 = locs1.iterator();
        // Each trace is walked as consecutive pairs of points, one pair per segment.
        Point2 point1 = iterator1.next();
        while (iterator1.hasNext()) {
            Point2 point2 = iterator1.next();
            // A fresh iterator for each segment of trace1, so every pair of segments is tried.
            Iterator<Point2> iterator2 = locs2.iterator();
            Point2 point3 = iterator2.next();
            while (iterator2.hasNext()) {
                Point2 point4 = iterator2.next();
                float val1 = orientation(point3, point4, point1);
                float val2 = orientation(point3, point4, point2);
                float val3 = orientation(point1, point2, point3);
                float val4 = orientation(point1, point2, point4);
                // segments intersect if 1 and 2 have opposite signs or vice versa
                if ((((val1 > 0 && val2 < 0) || (val1 < 0 && val2 > 0))
                        && ((val3 > 0 && val4 < 0) ||  (val3 < 0 && val4 > 0)))
                    || ((val1 == 0 && isOnSegment(point3, point4, point1))
                        || (val2 == 0 && isOnSegment(point3, point4, point2))
                        || (val3 == 0 && isOnSegment(point1, point2, point3))
                        || (val4 == 0 && isOnSegment(point1, point2, point4))
                    )
                ) {
                    // Stops at the first intersecting pair; touching and collinear overlap also
                    // count.
                    return true;
                } else {
                    point3 = point4;
                }
            }
            point1 = point2;
        }
        return false;
    }

}
