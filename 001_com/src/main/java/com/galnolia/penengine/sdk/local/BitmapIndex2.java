/*
 * Describes one bitmap slot: an id, a bounding rectangle given at construction, and an optional
 * Bitmap and HardwareBuffer that callers set directly on the public fields. recycle frees both
 * native resources and clears the fields, and toString reports their state.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.HardwareBuffer;

public class BitmapIndex2 {
    /**
     * The constructor never sets bitmapId, so a new instance holds 0, the same value as NO_ID.
     */
    public static final int NO_ID = 0;
    /**
     * 位图编号
     */
    public int bitmapId;
    /**
     * 包围盒矩形
     */
    public RectF bitmap;

    public Bitmap bitmap2;
    public HardwareBuffer hardwareBuffer;

    public BitmapIndex2(RectF rect) {
        this.bitmap = rect;
    }

    /**
     * 释放Hardwarebuffer和bitmap对象，防止内存泄露
     */
    public void recycle() {
        // The isRecycled check and the nulling below make a second recycle call do nothing, and
        // later toString calls print null.
        if (null != bitmap2 && (!bitmap2.isRecycled())) {
            bitmap2.recycle();
            bitmap2 = null;
        }
        // The same guard applies here: a buffer that is already closed is skipped rather than
        // closed again.
        if (null != hardwareBuffer && (!hardwareBuffer.isClosed())) {
            hardwareBuffer.close();
            hardwareBuffer = null;
        }
    }

    @Override
    public String toString() {
        // Prints identity hash codes instead of bitmap or buffer contents, so two log lines can be
        // matched to the same objects.
        return "BitmapIndex{" +
                "hashCode=" + hashCode() +
                ", id=" + bitmapId +
                ", rect=" + bitmap +
                ", bitmap=" + (bitmap2 == null ? "null" : bitmap2.hashCode()) +
                ", hardwareBuffer=" + (hardwareBuffer == null ? "null" : hardwareBuffer.hashCode()) +
                '}';
    }
}
