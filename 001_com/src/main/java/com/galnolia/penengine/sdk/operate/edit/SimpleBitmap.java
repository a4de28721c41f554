/*
 * Describes a placed image: its storage path, its position rectangle, its rotation angle and
 * optional private bytes.
 */
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.RectF;

public class SimpleBitmap {

    /**
     * 图片数据管理路径
     */
    public String path;
    /**
     * 位置
     */
    public RectF rectF;
    /**
     * 角度
     */
    public float angle;

    /**
     * 私有数据
     */
    public byte[] tagBytes;

    public static native void initId();

    /**
     * Leaves tagBytes null; set it separately with setTagBytes.
     */
    public SimpleBitmap(String path, RectF rectF, float angle) {
        this.angle = angle;
        this.rectF = rectF;
        this.path = path;
    }

    /**
     * Every field stays null or 0 until it is set.
     */
    public SimpleBitmap() {}

    public float getAngle() {
        return angle;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the stored RectF itself, so editing it moves this bitmap.
     */
    public RectF getRectF() {
        return rectF;
    }

    public byte[] getTagBytes() {
        return tagBytes;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public void setTagBytes(byte[] tagBytes) {
        this.tagBytes = tagBytes;
    }
}
