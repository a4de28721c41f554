/*
 * Lazily formats a center offset and a source and destination rectangle into one text.
 */
package com.oplus.screenshot.editor.common;

import android.graphics.PointF;
import android.graphics.RectF;

import kotlin.jvm.functions.Function0;

public final class CenterOffsetMessage implements Function0 {
    public final PointF $centerOffset;
    public final RectF $srcRect;
    public final RectF $dstRect;

    public CenterOffsetMessage(PointF centerOffset, RectF srcRect, RectF dstRect) {
        super();
        this.$centerOffset = centerOffset;
        this.$srcRect = srcRect;
        this.$dstRect = dstRect;
    }

    @Override
    public final Object invoke() {
        // A missing offset is printed as integer 0
        Number zero = 0;
        PointF centerOffset = this.$centerOffset;
        // Typing these as Number lets each hold either a boxed Float or the Integer fallback;
        // concatenation then prints each through toString, so a present offset shows as a float
        // such as 12.5.
        Number centerX = centerOffset != null ? Float.valueOf(centerOffset.x) : zero;
        Number centerY = centerOffset != null ? Float.valueOf(centerOffset.y) : zero;
        return "centerXOffset:" + centerX + ",centerYOffset:" + centerY + ",src:" + this.$srcRect + ",dst:" + this.$dstRect;
    }
}
