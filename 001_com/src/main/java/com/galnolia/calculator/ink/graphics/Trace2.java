/*
 * An ink stroke held as a list of points, with an id from a shared counter, a Path built on demand
 * and a cached bounding box. addPoint extends an existing path and clears the cached box; getPath
 * builds the path from the points only when none exists yet.
 */
package com.galnolia.calculator.ink.graphics;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Trace2 implements ITrace {
    /**
     * Shared by all traces; each constructor takes the current value and then increments it.
     */
    public static long idCounter;

    public final long id;

    public final List<Point2> points;

    /**
     * getPath returns the given path as it is, without rebuilding, so it should already trace
     * these points.
     */
    public Trace2(ArrayList<Point2> points, Path path) {
        this.points = points;
        this.path = path;
        this.id = idCounter++;
    }


    /**
     * The list reference is stored directly. Changes made through other references alter the
     * trace, and only addPoint resets the cached box.
     */
    public Trace2(List<Point2> points) {
        this.points = points;
        this.id = idCounter++;
    }

    public Trace2() {
        this(new ArrayList<>());
    }

    public BoundBox cachedBoundBox;
    public Path path;

    //获得该迹线矩形
    @Override
    public BoundBox getBoundBox() {
        // The box is cached once computed and is reset by addPoint. With no points it is
        // inverted, with min at MAX_VALUE and max at -MAX_VALUE.
        if (cachedBoundBox == null) {
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE,
                    minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (Point2 point : points) {
                float x = point.x, y = point.y;
                if (x < minX) minX = x;
                if (y < minY) minY = y;
                if (x > maxX) maxX = x;
                if (y > maxY) maxY = y;
            }
            cachedBoundBox = new BoundBox(minX, maxX, minY, maxY);
        }
        return cachedBoundBox;
    }

    public Point2 getLastPoint() {
        // Throws IndexOutOfBoundsException on an empty trace; getFirstPoint does the same.
        return points.get(points.size() - 1);
    }

    public void addPoint(TimedPoint point) {
        if (path != null) {
            // The first point starts a new subpath and later points extend it, matching what
            // getPath would build from the list.
            if (points.isEmpty()) path.moveTo(point.x, point.y);
            else path.lineTo(point.x, point.y);
        }
        points.add(point);
        // Clears the cached box so the next getBoundBox includes the new point.
        cachedBoundBox = null;
    }

    public Point2 getFirstPoint() {
        return points.get(0);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public Path getPath() {
        if (path == null) {
            path = new Path();
            Iterator<Point2> iterator = points.iterator();
            if (iterator.hasNext()) {
                Point2 point = iterator.next();
                path.moveTo(point.x, point.y);
                while (iterator.hasNext()) {
                    point = iterator.next();
                    path.lineTo(point.x, point.y);
                }
            }
        }
        return path;
    }

    @Override
    public List<Point2> getPoints() {
        return this.points;
    }

    @Override
    public String toString() {
        return points.toString();
    }

    public static BoundBox unionBoundBoxes(List<Trace2> traces) {
        // Combines each trace's cached or freshly computed box through BoundBox.union.
        return BoundBox.union(traces.stream().map(Trace2::getBoundBox).iterator());
    }

}
