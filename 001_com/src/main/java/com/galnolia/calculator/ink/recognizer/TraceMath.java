package com.galnolia.calculator.ink.recognizer;

import com.galnolia.calculator.ink.graphics.Point2;
import com.galnolia.calculator.ink.graphics.Trace2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Math utility functions for handling traces. */
public final class TraceMath {

  /** Measures the arc length of a trace. */
  public static double arcLength(Trace2 trace) {
    // The trace must have at least one point, or next throws; a single point gives zero.
    Iterator<Point2> it = trace.points.iterator();
    Point2 p0 = it.next();
    double arcLength = 0;

    while (it.hasNext()) {
      Point2 p1 = it.next();
      double x = p1.x - p0.x;
      double y = p1.y - p0.y;
      arcLength += Math.hypot(x, y);
      p0 = p1;
    }
    return arcLength;
  }

  /**
   * Resamples a trace to 11 points placed at tenths of the given arc length, interpolating
   * linearly between the original points.
   */
  public static Trace2 resample(Trace2 trace, double newArcLength) {
    // Eleven points: indexes 0 through 10 sit at i tenths of newArcLength. For example, a length
    // of 20 gives a point every 2 units.
    List<Point2> newPoints = new ArrayList<>(10 + 1);
    Iterator<Point2> it = trace.points.iterator();
    Point2 p0 = it.next();
    double d0 = 0;
    Point2 p1 = it.hasNext() ? it.next() : p0;
    double d1 = Math.hypot(p1.x - p0.x, p1.y - p0.y);

    for (int i = 0; i <= 10; i++) {
      double d = i * newArcLength;
      // Distances are compared times ten to avoid dividing: d is i times the full length, so it is
      // ten times the target distance.
      while ((d0 + d1) * 10 <= d && it.hasNext()) {
        d0 += d1;
        p0 = p1;
        p1 = it.next();
        d1 = Math.hypot(p1.x - p0.x, p1.y - p0.y);
      }
      // A zero-length segment uses weight 1, taking p1, which avoids dividing by zero. Past the
      // end of the trace w exceeds 1 and extrapolates along the last segment.
      float w = d1 > 0 ? (float) ((d / 10 - d0) / d1) : 1.0F;
      float x = (1 - w) * p0.x + w * p1.x;
      float y = (1 - w) * p0.y + w * p1.y;
      newPoints.add(new Point2(x, y));
    }
    return new Trace2(newPoints);
  }
}
