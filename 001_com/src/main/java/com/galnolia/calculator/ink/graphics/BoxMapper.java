/*
 * Maps a point by subtracting the source box's left and top, scaling both axes by scaleNumerator /
 * scaleDenominator, and adding the offsets.
 */
package com.galnolia.calculator.ink.graphics;

import java.util.function.Function;

/**
 * 将源矩形中的点映射到目标矩形
 */

public final class BoxMapper implements Function<Point2, Point2> {
    public final BoundBox box;
    public final float scaleNumerator;
    public final float scaleDenominator;
    public final float offsetX, offsetY;

    public BoxMapper(BoundBox sourceBox, float nx, float dx, float offsetX, float offsetY) {
        this.box = sourceBox;
        this.scaleNumerator = nx;
        this.scaleDenominator = dx;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public Point2 apply(Point2 point) {
        // Example: box left 10 and top 20, scale 2/4, offset (100, 0), so (30, 40) maps to (110,
        // 10). A zero denominator gives infinite or NaN coordinates.
        return new Point2(offsetX + (point.x - box.getLeft()) * scaleNumerator / scaleDenominator,
                offsetY + (point.y - box.getTop()) * scaleNumerator / scaleDenominator);
    }
}
