// Stand-in for the UI component library's COUIRoundRectUtil: the outline path of a rounded rectangle.
package com.garberex.appcompat.roundRect;

import android.graphics.Path;
import android.graphics.RectF;

public final class COUIRoundRectUtil {

    private static final COUIRoundRectUtil INSTANCE = new COUIRoundRectUtil();

    private COUIRoundRectUtil() {
    }

    public static COUIRoundRectUtil getInstance() {
        return INSTANCE;
    }

    public Path getPath(RectF rect, float radius) {
        Path path = new Path();
        float r = Math.max(0f, Math.min(radius, Math.min(rect.width(), rect.height()) / 2f));
        path.addRoundRect(rect, r, r, Path.Direction.CW);
        return path;
    }
}
