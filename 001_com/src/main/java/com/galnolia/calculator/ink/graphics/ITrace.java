package com.galnolia.calculator.ink.graphics;

import android.graphics.Path;

import java.util.List;

/**
 * A trace with its points, path and bounds.
 */
public interface ITrace {
    /**
     * The box should enclose getPoints() and getPath().
     */
    BoundBox getBoundBox();
    public Path getPath();
    public List<Point2> getPoints();
    long getId();
}
