/*
 * Extends InsertShapeData with a start point and an end point for the shape.
 */
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.PointF;

//形状数据
public class ParamShapeData  extends InsertShapeData {
    public PointF startPoint;
    public PointF endPoint;

    public native static void initId();
}
