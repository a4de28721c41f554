package com.galnolia.calculator.ink.graphics;

// TimedPoint is a Point implementation that support timestamps.
public final class TimedPoint extends Point2 {
    /**
     * The timestamp is stored as given, in whatever unit the caller uses.
     */
    public final long time;

    public TimedPoint(float x, float y, long timestamp) {
        super(x, y);
        this.time = timestamp;
    }

    @Override
    public long getTimestamp() {
        return this.time;
    }
}
