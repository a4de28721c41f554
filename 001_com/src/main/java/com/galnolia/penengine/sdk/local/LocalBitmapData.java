/*
 * Wraps a native bitmap element behind IBitmap and forwards each query to the native data layer,
 * using the handle inherited from NativeHandle. Id, rectangles, angle and state go through
 * DataNativeImpl, tagged with the BITMAP type value. Path and tag use the bitmap-specific native
 * calls instead. Every method except getType first checks for a zero handle and, in that case,
 * returns a fixed fallback without calling native code.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.RectF;

import com.galnolia.penengine.impl.natives.data.BitmapDataNativeImpl;
import com.galnolia.penengine.impl.natives.data.DataNativeImpl;
import com.galnolia.penengine.sdk.data.DataState;
import com.galnolia.penengine.sdk.data.IBitmap;
import com.galnolia.penengine.sdk.operate.edit.DataType;

public class LocalBitmapData extends NativeHandle implements IBitmap {
    public LocalBitmapData(long nativePtr) {
        super(nativePtr);
    }

    @Override
    public int getDataId() {
        // With a zero handle no native call is made, and -1 is returned as the id.
        if (nativeHandle == 0) {
            return -1;
        }
        return DataNativeImpl.getDataId(nativeHandle, DataType.BITMAP.getValue());
    }

    @Override
    public RectF getDrawRect() {
        if (nativeHandle == 0) {
            return null;
        }
        return DataNativeImpl.getDrawRect(nativeHandle, DataType.BITMAP.getValue());
    }

    @Override
    public String getPath() {
        if (nativeHandle == 0) {
            return "";
        }
        return BitmapDataNativeImpl.getPath(nativeHandle);
    }

    @Override
    public float getRotateAngle() {
        if (nativeHandle == 0) {
            return 0;
        }
        return DataNativeImpl.getRotateAngle(nativeHandle, DataType.BITMAP.getValue());
    }

    @Override
    public RectF getSaveRect() {
        if (nativeHandle == 0) {
            return null;
        }
        return DataNativeImpl.getSaveRect(nativeHandle, DataType.BITMAP.getValue());
    }

    @Override
    public DataState getState() {
        // A zero handle reports Normal. Otherwise the native state code is turned into the enum
        // through DataState.getState.
        if (nativeHandle == 0) {
            return DataState.Normal;
        }
        return DataState.getState(DataNativeImpl.getState(nativeHandle, DataType.BITMAP.getValue()));
    }

    @Override
    public byte[] getTag() {
        if (nativeHandle == 0) {
            return null;
        }
        return BitmapDataNativeImpl.getTag(nativeHandle);
    }

    @Override
    public DataType getType() {
        return DataType.BITMAP;
    }
}
