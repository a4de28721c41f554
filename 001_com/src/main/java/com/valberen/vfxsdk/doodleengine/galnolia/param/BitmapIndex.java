/*
 * Pairs a rectangle and an id with an optional Bitmap and HardwareBuffer. The id is 0 until setId
 * is called. recycle releases both buffers and clears the fields, so a second call does nothing.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.param;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.HardwareBuffer;

public class BitmapIndex {

    private static final String TAG = "BitmapIndex";

    private RectF rect;

    private int id;

    private Bitmap bitmap;

    private HardwareBuffer hardwareBuffer;

    public BitmapIndex(RectF rect) {
        this.rect = rect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public HardwareBuffer getHardwareBuffer() {
        return hardwareBuffer;
    }

    public int getId() {
        return id;
    }

    public RectF getRect() {
        return rect;
    }

    /**
     * The setters replace buffers without releasing them, so call this before swapping in new
     * ones.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (hardwareBuffer != null) {
            hardwareBuffer.close();
            hardwareBuffer = null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setHardwareBuffer(HardwareBuffer hardwareBuffer) {
        this.hardwareBuffer = hardwareBuffer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }
}
