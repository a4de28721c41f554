// Stand-in for com.oplus.graphics.OplusPathAdapter: adds the rounded rectangle to the framework Path it wraps.
package com.oplus.graphics;

import android.graphics.Path;
import android.graphics.RectF;

public class OplusPathAdapter {
    private final Path path;

    public OplusPathAdapter(Path path) {
        this.path = path;
    }

    public void addSmoothRoundRect(RectF rect, float rx, float ry, Path.Direction direction) {
        path.addRoundRect(rect, rx, ry, direction);
    }
}
