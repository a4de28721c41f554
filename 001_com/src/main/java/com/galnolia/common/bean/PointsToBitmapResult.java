/*
 * Holds encoded bitmap bytes with a float width and height. The array is stored and returned
 * without copying, so a change made by any holder is seen by all.
 */
package com.galnolia.common.bean;

public class PointsToBitmapResult {

    private byte[] bitmapByteArray;

    private float width;

    private float height;

    public PointsToBitmapResult(byte[] bitmapByteArray, float width, float height) {
        this.bitmapByteArray = bitmapByteArray;
        this.width = width;
        this.height = height;
    }

    public byte[] getBitmapByteArray() {
        return bitmapByteArray;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }
}
