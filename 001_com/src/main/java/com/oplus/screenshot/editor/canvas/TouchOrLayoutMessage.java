/*
 * Builds either a touch or a layout text from one captured flag and Parcelable, the kind code
 * deciding how the Parcelable is cast and read.
 */
package com.oplus.screenshot.editor.canvas;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.oplus.screenshot.editor.widget.MultiLayerDrawingLayout;

import kotlin.jvm.functions.Function0;

public final class TouchOrLayoutMessage implements Function0 {
    public final int $kind;
    public final boolean $b;
    public final Parcelable $v;

    public TouchOrLayoutMessage(boolean b, Parcelable parcelable, int kind) {
        super();
        this.$kind = kind;
        this.$b = b;
        this.$v = parcelable;
    }

    @Override
    public final Object invoke() {
        // Kind 0 needs a MotionEvent and prints its action and x,y; any other kind needs a Rect,
        // otherwise the cast throws ClassCastException.
        switch (this.$kind) {
            case 0: {
                MotionEvent motionEvent = (MotionEvent) this.$v;
                String msg = "onTouchEvent:" + this.$b + ", " + motionEvent.getAction() + ": [" + motionEvent.getX() + "," + motionEvent.getY() + "]";
                return msg;
            }
            default: {
                int defaultFlag = MultiLayerDrawingLayout.DEFAULT_FLAGS;
                // A null Parcelable prints as null here, whereas the touch branch would throw when
                // reading it.
                return "onLayout:" + this.$b + " to " + ((Rect) this.$v);
            }
        }
    }
}
