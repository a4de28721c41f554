/*
 * Exposes a native attachment record through IAttachment, using the handle stored by NativeHandle.
 * Each getter returns a fixed fallback when the handle is 0 and otherwise asks the native layer,
 * passing the ATTACHMENT type code so the shared DataNativeImpl calls know which data kind the
 * handle refers to.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.RectF;

import com.galnolia.penengine.impl.natives.data.BitmapDataNativeImpl;
import com.galnolia.penengine.impl.natives.data.DataNativeImpl;
import com.galnolia.penengine.sdk.data.DataState;
import com.galnolia.penengine.sdk.data.IAttachment;
import com.galnolia.penengine.sdk.operate.edit.DataType;

public class AttachmentData extends NativeHandle implements IAttachment {

    public AttachmentData(long handle) {
        super(handle);
    }

    @Override
    public int getDataId() {
        if (nativeHandle == 0) {
            return -1;
        }
        return DataNativeImpl.getDataId(nativeHandle, DataType.ATTACHMENT.getValue());
    }

    @Override
    public DataType getType() {
        return DataType.ATTACHMENT;
    }

    @Override
    public RectF getSaveRect() {
        if (nativeHandle == 0) {
            return null;
        }
        return DataNativeImpl.getSaveRect(nativeHandle, DataType.ATTACHMENT.getValue());
    }

    @Override
    public RectF getDrawRect() {
        if (nativeHandle == 0) {
            return null;
        }
        return DataNativeImpl.getDrawRect(nativeHandle, DataType.ATTACHMENT.getValue());
    }

    @Override
    public float getRotateAngle() {
        if (nativeHandle == 0) {
            return 0;
        }
        return DataNativeImpl.getRotateAngle(nativeHandle, DataType.ATTACHMENT.getValue());
    }

    @Override
    public DataState getState() {
        if (nativeHandle == 0) {
            // A zero handle reports Normal rather than null, so callers of getState never receive
            // null.
            return DataState.Normal;
        }
        // The native layer answers with an int code, which DataState.getState maps back to the
        // enum.
        int state = DataNativeImpl.getState(nativeHandle, DataType.ATTACHMENT.getValue());
        return DataState.getState(state);
    }

    @Override
    public byte[] getElement() {
        if (nativeHandle == 0) {
            return null;
        }
        // The element bytes come from BitmapDataNativeImpl rather than DataNativeImpl, and that
        // call takes no type code.
        return BitmapDataNativeImpl.getAttachElement(nativeHandle);
    }
}
