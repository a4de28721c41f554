/*
 * Keeps span, focus and state fields for a scale gesture and turns spans into a scale factor;
 * state 0 means inactive, and getScaleFactor uses a damped formula while active and a plain span
 * ratio otherwise.
 */
package com.oplus.screenshot.editor.gesture;

import android.content.Context;
import android.view.ViewConfiguration;

public final class ScaleGestureHelper {
    public final boolean enabled;
    public float focusX;
    public float focusY;
    public float initialSpan;
    public boolean inProgress;
    public final ScaleGestureListener listener;
    public float centerX;
    public float centerY;
    public float currentSpan;
    public float lastSpan;
    public int state = 0;
    public boolean scaleUp;
    public final int touchSlop;
    public final int minSpan;

    public ScaleGestureHelper(Context context, ScaleGestureListener scaleListener) {
        this.listener = scaleListener;
        // The slop is twice the platform's scaled touch slop.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        this.minSpan = 20;
        this.enabled = true;
    }

    public interface ScaleGestureListener {
        boolean onScale(final ScaleData2 scaleData2);

        void onScaleEnd(final ScaleData2 scaleData2);

        boolean onScaleBegin(final ScaleData2 scaleData2);
    }

    public final float getScaleFactor() {
        if (isActive()) {
            boolean boolSpanBigger = (this.scaleUp && this.currentSpan < this.initialSpan) || (!this.scaleUp && this.currentSpan > this.initialSpan);
            // Example: scaleUp true, initialSpan 200, currentSpan 100 gives scale 0.25 and a
            // result of 1.25.
            float scale = Math.abs(1.0f - (this.currentSpan / this.initialSpan)) * 0.5f;
            // The float division above yields Infinity or NaN instead of throwing, so a span of
            // zero or less still returns 1.
            if (this.initialSpan <= 0.0f) {
                return 1.0f;
            }
            return boolSpanBigger ? 1.0f + scale : 1.0f - scale;
        } else if (this.initialSpan > 0.0f) {
            return this.currentSpan / this.initialSpan;
        } else {
            return 1.0f;
        }
    }

    public final boolean isActive() {
        return this.state != 0;
    }
}
