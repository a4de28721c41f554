/*
 * Holds one input sample: position, pressure, tilt, orientation, time, action code, a history flag
 * and velocity. Its chained constructors each fill a subset of fields and leave the rest at the
 * no-argument defaults. It also measures the distance between samples, compares positions within a
 * small tolerance, tests whether any sample in a list lies near a region, and formats samples as
 * text.
 */
package com.dordabex.paintview.core;

import android.graphics.Rect;
import android.graphics.Region;

import java.util.ArrayList;

public class TouchPoint {
    public float x;
    public float y;
    public long downTime;
    public int action;
    public float pressure;
    public float tilt;
    public float orientation;
    public boolean isHistory;
    public float vx;
    public float vy;

    /**
     * Pressure and tilt default to 1 and everything else to 0 or false; vx and vy keep Java's
     * default of 0.
     */
    public TouchPoint() {
        this.x = 0.0F;
        this.y = 0.0F;
        this.downTime = 0L;
        this.action = 0;
        this.pressure = 1.0F;
        this.tilt = 1.0F;
        this.orientation = 0.0F;
        this.isHistory = false;
    }

    /**
     * Returns true as soon as any point's small box meets the region, and false for an empty list.
     * For (10.7, 5.2) the box is (8, 3, 12, 7) because the casts truncate. The region is copied
     * before each intersection so the caller's region stays unchanged.
     */
    public static Boolean isCrossRegion(Region rgn, ArrayList<TouchPoint> list) {
        Rect rect = new Rect();

        for(int i = 0; i < list.size(); ++i) {
            float x = list.get(i).x;
            float y = list.get(i).y;
            rect.set((int)(x - 2.0F), (int)(y - 2.0F), (int)(x + 2.0F), (int)(y + 2.0F));
            Region rgn1 = new Region(rgn);
            if (rgn1.op(rect, Region.Op.INTERSECT)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Euclidean distance, with the squares summed in float and the root taken in double.
     */
    public float DistanceTo(TouchPoint p) {
        return (float)Math.sqrt((p.x - this.x) * (p.x - this.x) + (p.y - this.y) * (p.y - this.y));
    }

    /**
     * Only x and y count, each within 0.001: (1.0, 2.0) equals (1.0005, 2.0), and pressure, time
     * and the other fields are ignored.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof TouchPoint)) {
            return false;
        } else {
            TouchPoint p = (TouchPoint)obj;
            return Math.abs(p.x - this.x) > 0.001D || Math.abs(p.y - this.y) > 0.001D ? false : true;
        }
    }

    /**
     * Changes only the listed fields; time, action and the rest keep their values.
     */
    public void set(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    public void set(float x, float y, float pressure, float tilt, float orientation) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.tilt = tilt;
        this.orientation = orientation;
    }

    public TouchPoint(float x, float y) {
        this();
        this.x = x;
        this.y = y;
    }

    public TouchPoint(float x, float y, float pressure) {
        this(x, y);
        this.pressure = pressure;
    }

    /**
     * Orientation comes before downTime here. The five-argument form below takes no orientation
     * and sets it to 0.
     */
    public TouchPoint(float x, float y, float pressure, float tilt, float orientation, long downTime) {
        this(x, y, pressure);
        this.tilt = tilt;
        this.downTime = downTime;
        this.orientation = orientation;
        this.action = 0;
        this.isHistory = false;
    }

    public TouchPoint(float x, float y, float pressure, float tilt, float orientation, long downTime, int action) {
        this(x, y, pressure, tilt, orientation, downTime);
        this.action = action;
    }

    public TouchPoint(float x, float y, float pressure, float tilt, float orientation, long downTime, int action, boolean history) {
        this(x, y, pressure, tilt, orientation, downTime, action);
        this.isHistory = history;
    }

    public TouchPoint(float x, float y, float pressure, float tilt, float orientation, long downTime, int action, boolean history, float vx, float vy) {
        this(x, y, pressure, tilt, orientation, downTime, action, history);
        this.vx = vx;
        this.vy = vy;
    }

    public TouchPoint(float x, float y, float pressure, float tilt, long downTime) {
        this(x, y, pressure);
        this.tilt = tilt;
        this.downTime = downTime;
        this.orientation = 0.0F;
        this.action = 0;
        this.isHistory = false;
    }

    public TouchPoint(float x, float y, float pressure, float tilt, long downTime, int action, boolean history) {
        this(x, y, pressure, tilt, 0.0F, downTime, action, history);
    }

    public TouchPoint(float x, float y, float pressure, float tilt, long downTime, int action, boolean history, float vx, float vy) {
        this(x, y, pressure, tilt, 0.0F, downTime, action, history);
        this.vx = vx;
        this.vy = vy;
    }

    /**
     * Copies every field except vx and vy, which stay 0.
     */
    public TouchPoint(TouchPoint src) {
        this();
        this.x = src.x;
        this.y = src.y;
        this.downTime = src.downTime;
        this.action = src.action;
        this.pressure = src.pressure;
        this.tilt = src.tilt;
        this.orientation = src.orientation;
        this.isHistory = src.isHistory;
    }

    /**
     * Tab-separated x, y, tilt, orientation and downTime; pressure, action and velocity are left
     * out.
     */
    public String toSimpleString() {
        return this.x + "\t" + this.y + "\t" + this.tilt + "\t" + this.orientation + "\t" + this.downTime;
    }

    /**
     * Lists every field except vx and vy.
     */
    @Override
    public String toString() {
        return "TouchPoint{" +
                "x=" + x +
                ", y=" + y +
                ", downTime=" + downTime +
                ", action=" + action +
                ", pressure=" + pressure +
                ", tilt=" + tilt +
                ", orientation=" + orientation +
                ", isHistory=" + isHistory +
                '}';
    }
}
