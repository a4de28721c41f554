/*
 * Pairs an integer data type, 0 by default, with a rectangle that starts as null.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

public class RecoInfoRectF {
    public int dataType = 0;
    public RectF rectF = null;
}
