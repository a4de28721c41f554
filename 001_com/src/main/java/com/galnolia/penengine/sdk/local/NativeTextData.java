/*
 * Exposes a text item held by the native engine through its handle, as read-only IText getters.
 * Each getter first checks for a zero handle and returns a fixed fallback without calling native
 * code. Otherwise it calls either a text-specific native function or a generic data function that
 * is given the TEXT type value alongside the handle.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.RectF;

import com.galnolia.penengine.impl.natives.data.DataNativeImpl;
import com.galnolia.penengine.impl.natives.data.TextDataNativeImpl;
import com.galnolia.penengine.sdk.data.DataState;
import com.galnolia.penengine.sdk.data.IText;
import com.galnolia.penengine.sdk.operate.edit.DataType;

public class NativeTextData extends NativeHandle implements IText {
    /**
     * Wraps a native text data handle.
     *
     * @param nativeHandle native handle
     */
    public NativeTextData(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    public DataType getType() {
        return DataType.TEXT;
    }

    @Override
    public int getBackgroundColor() {
        if (nativeHandle == 0) {
            return 0;
        }
        return TextDataNativeImpl.getBackgroundColor(nativeHandle);
    }

    /**
     * A zero handle yields -1 here, while the other int getters fall back to 0.
     */
    @Override
    public int getDataId() {
        if (nativeHandle == 0) {
            return -1;
        }
        // The generic data calls in this class all pass DataType.TEXT's value along with the
        // handle.
        return DataNativeImpl.getDataId(nativeHandle, DataType.TEXT.getValue());
    }

    @Override
    public RectF getDrawRect() {
        if (nativeHandle == 0) {
            // Both rect getters return null for a zero handle, so callers must check before using
            // the result.
            return null;
        }
        return DataNativeImpl.getDrawRect(nativeHandle, DataType.TEXT.getValue());
    }

    @Override
    public float getRotateAngle() {
        if (nativeHandle == 0) {
            return 0;
        }
        return DataNativeImpl.getRotateAngle(nativeHandle, DataType.TEXT.getValue());
    }

    @Override
    public RectF getSaveRect() {
        if (nativeHandle == 0) {
            return null;
        }
        return DataNativeImpl.getSaveRect(nativeHandle, DataType.TEXT.getValue());
    }

    @Override
    public DataState getState() {
        if (nativeHandle == 0) {
            return DataState.Normal;
        }
        // The native int is mapped through DataState.getState. A zero handle reports Normal.
        return DataState.getState(DataNativeImpl.getState(nativeHandle, DataType.TEXT.getValue()));
    }

    @Override
    public String getText() {
        if (nativeHandle == 0) {
            // A zero handle reads as empty text, not null.
            return "";
        }
        return TextDataNativeImpl.getText(nativeHandle);
    }

    @Override
    public int getTextColor() {
        if (nativeHandle == 0) {
            return 0;
        }
        return TextDataNativeImpl.getTextColor(nativeHandle);
    }

    @Override
    public float getTextSize() {
        if (nativeHandle == 0) {
            return 0;
        }
        return TextDataNativeImpl.getTextSize(nativeHandle);
    }

    @Override
    public int getTextStyle() {
        if (nativeHandle == 0) {
            return 0;
        }
        return TextDataNativeImpl.getTextStyle(nativeHandle);
    }
}
