/*
 * Scaling settings for the wavy ruler: an enable flag and a ratio, both set by the only
 * constructor.
 */
package com.galnolia.penengine.sdk.operate.ruler;

public class WavyRulerConfig {

    public WavyRulerConfig(boolean enableScale, float scaleRatio) {
        this.enableScale = enableScale;
        this.scaleRatio = scaleRatio;
    }

    public boolean enableScale = false;

    public boolean isEnableScale() {
        return enableScale;
    }

    // 缩放比例
    public float scaleRatio;

    public float getScaleRatio() {
        return scaleRatio;
    }


}
