/*
 * Exposes style, feature, frame and control-point access for a selected shape by forwarding the
 * inherited native handle to SelectShapeObjectNativeImpl. Every method does nothing when the
 * handle is 0; the getters then return null, except getShapeFlag, which falls back to
 * SHAPE_FLAG_NORMAL.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.PointF;

import com.galnolia.penengine.impl.natives.operate.edit.SelectShapeObjectNativeImpl;
import com.galnolia.penengine.sdk.operate.edit.IEditSelectShapeObject2;
import com.galnolia.penengine.sdk.operate.edit.InsertShapeParam;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.edit.ShapeEditType;
import com.galnolia.penengine.sdk.operate.edit.ShapeFlag;

public class LocalSelectShapeObject2 extends SelectObjectWrapper implements IEditSelectShapeObject2 {
    public LocalSelectShapeObject2(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * The style object is forwarded as given; getSelectShapeStyle reads it back from native code.
     */
    @Override
    public void updateSelectShapeStyle(InsertShapeParam mPaintParam) {
        if(nativeHandle!=0L) {
            SelectShapeObjectNativeImpl.updateSelectShapeStyle(nativeHandle, mPaintParam);
        }
    }

    @Override
    public void updateShapeFeatures(int[] keys, float[] values) {
        if(nativeHandle!=0L) {
            SelectShapeObjectNativeImpl.updateShapeFeature(nativeHandle, keys, values);
        }
    }

    @Override
    public void updateShapeFrame(ShapeEditType type, SelectRectF rect) {
        if(nativeHandle!=0L) {
            SelectShapeObjectNativeImpl.updateShapeFrame(nativeHandle, type.value, rect);
        }
    }

    @Override
    public InsertShapeParam getSelectShapeStyle() {
        if(nativeHandle!=0L) {
            return SelectShapeObjectNativeImpl.getSelectShapeStyle(nativeHandle);
        }
        return null;
    }

    @Override
    public float[] getShapeFeatures() {
        if(nativeHandle!=0L) {
            return SelectShapeObjectNativeImpl.getShapeFeature(nativeHandle);
        }
        return null;
    }

    /**
     * Maps the native int to the ShapeFlag whose value matches, by linear search over all
     * constants; an unknown value also yields SHAPE_FLAG_NORMAL.
     */
    @Override
    public ShapeFlag getShapeFlag() {
        if(nativeHandle!=0L) {
            int value = SelectShapeObjectNativeImpl.getShapeFlag(nativeHandle);
            for (ShapeFlag item : ShapeFlag.values()){
                if(item.getValue() == value){
                    return item;
                }
            }
        }
        return ShapeFlag.SHAPE_FLAG_NORMAL;
    }

    @Override
    public float[] getShapeControlData() {
        if(nativeHandle!=0L){
            return SelectShapeObjectNativeImpl.getShapeControlData(nativeHandle);
        }
        return null;
    }

    /**
     * A null point is ignored here, so native code never receives one from this method.
     */
    @Override
    public void updateShapeControlPoint(PointF point) {
        if(nativeHandle!=0L && point != null){
            SelectShapeObjectNativeImpl.updateShapeControlData(nativeHandle, point);
        }
    }
}
