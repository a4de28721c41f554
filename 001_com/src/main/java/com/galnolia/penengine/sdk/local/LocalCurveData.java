/*
 * Wraps a native curve element behind ICurve. Pen, alpha, colour, width, table and shape details
 * come through CurveDataNativeImpl. Id, rectangles, angle and state come through DataNativeImpl,
 * tagged with the LINE type value. Some getters return a fixed fallback when the inherited handle
 * is zero. getSavePoints turns the native array of point handles into NativePointData wrappers,
 * one per handle and in array order.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.RectF;

import com.galnolia.penengine.impl.natives.data.CurveDataNativeImpl;
import com.galnolia.penengine.impl.natives.data.DataNativeImpl;
import com.galnolia.penengine.sdk.data.DataState;
import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IPoint;
import com.galnolia.penengine.sdk.operate.edit.DataType;

import java.util.ArrayList;
import java.util.List;

public class LocalCurveData extends NativeHandle implements ICurve {
    public LocalCurveData(long nativePtr) {
        super(nativePtr);
    }

    @Override
    public int getPenType() {
        if (nativeHandle != 0){
            return CurveDataNativeImpl.getPenType(nativeHandle);
        }
        return 0;
    }

    @Override
    public int getAlpha() {
        if (nativeHandle != 0){
            return CurveDataNativeImpl.getAlpha(nativeHandle);
        }
        return 0;
    }

    @Override
    public int getTableType() {
        if (nativeHandle == 0) {
            return 0;
        }
        return CurveDataNativeImpl.getTableType(nativeHandle);
    }

    /**
     * A zero handle gives -1 here, unlike the 0 that getTableType returns for the same case.
     */
    @Override
    public int getTableId() {
        if (nativeHandle == 0) {
            return -1;
        }
        return CurveDataNativeImpl.getTableId(nativeHandle);
    }

    @Override
    public int getShapeId() {
        return CurveDataNativeImpl.getShapeId(nativeHandle);
    }

    @Override
    public float getCurveSaveWidth() {
        if (nativeHandle != 0){
            return CurveDataNativeImpl.getCurveSaveWidth(nativeHandle);
        }
        return 0;
    }

    @Override
    public int getCurveColor() {
        if (nativeHandle != 0){
            return CurveDataNativeImpl.getCurveColor(nativeHandle);
        }
        return 0;
    }

    @Override
    public List<? extends IPoint> getSavePoints() {
        // Each long in the returned array is itself a native point handle. A null array gives a
        // null list rather than an empty one, and an empty array gives an empty list. For example,
        // an array of three handles yields a three-element list in the same order.
        long[] points =  CurveDataNativeImpl.getSavePoints(nativeHandle);
        if (points != null) {
            List<NativePointData> pointDataList = new ArrayList<>();
            for (int i = 0; i < points.length; i++) {
                pointDataList.add(new NativePointData(points[i]));
            }
            return pointDataList;
        }
        return null;
    }

    @Override
    public int getDataId() {
        // The LINE type value tells the native side to read this handle as curve data.
        return DataNativeImpl.getDataId(nativeHandle, DataType.LINE.getValue());
    }

    @Override
    public RectF getDrawRect() {
        return DataNativeImpl.getDrawRect(nativeHandle, DataType.LINE.getValue());
    }

    @Override
    public float getRotateAngle() {
        if (nativeHandle == 0) {
            return 0;
        }
        return DataNativeImpl.getRotateAngle(nativeHandle, DataType.LINE.getValue());
    }

    @Override
    public RectF getSaveRect() {
        return DataNativeImpl.getSaveRect(nativeHandle, DataType.LINE.getValue());
    }

    @Override
    public DataState getState() {
        return DataState.getState(DataNativeImpl.getState(nativeHandle, DataType.LINE.getValue()));
    }

    @Override
    public DataType getType() {
        return DataType.LINE;
    }
}
