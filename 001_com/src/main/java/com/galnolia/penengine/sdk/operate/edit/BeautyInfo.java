/*
 * Holds the data behind a beautify effect: a recognized stroke plus per-point sample arrays.
 * pointCount starts at 0.
 */
package com.galnolia.penengine.sdk.operate.edit;

/**
 * 美化效果数据结构
 */
public class BeautyInfo {
    public RecoStrokeDatas recoStroke;
    public long[] vecTime;
    public float[] vecPressure;
    public float[] vecSpeed;
    public float[] vecTilt;
    public float[] vecOrientation;
    public int pointCount = 0;
}
