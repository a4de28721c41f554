// Stand-in for the class ScaleInfo of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.canvas;

/**
 * A canvas transform: a scale about a centre, then an offset. The initial state is no scale (1) and no offset.
 * The native engine reads and fills the fields (initId caches their ids).
 */
public class ScaleInfo {
    public float offsetX;
    public float offsetY;
    public float scaleCenterX;
    public float scaleCenterY;
    public float scale = 1f;

    public ScaleInfo() {
    }

    public ScaleInfo(float offsetX, float offsetY, float scaleCenterX, float scaleCenterY, float scale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleCenterX = scaleCenterX;
        this.scaleCenterY = scaleCenterY;
        this.scale = scale;
    }

    public static native void initId();

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setScaleCenterX(float scaleCenterX) {
        this.scaleCenterX = scaleCenterX;
    }

    public void setScaleCenterY(float scaleCenterY) {
        this.scaleCenterY = scaleCenterY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Back to the initial state: no scale, no offset.
     */
    public void reset() {
        offsetX = 0f;
        offsetY = 0f;
        scaleCenterX = 0f;
        scaleCenterY = 0f;
        scale = 1f;
    }
}
