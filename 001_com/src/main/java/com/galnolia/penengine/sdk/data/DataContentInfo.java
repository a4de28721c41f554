/*
 * Carries the content bounds and the saved point count. It has getters only, so values are set
 * through the public fields.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

public class DataContentInfo {
    public RectF contentRange;
    public int savePointCount;

    public RectF getContentRange() {
        return contentRange;
    }

    public int getSavePointCount() {
        return savePointCount;
    }

    public static native void initId();
}
