/*
 * Wraps a native selected-shape object for editing; each call forwards its handle to
 * SelectShapeObjectNativeImpl only while the handle is non-zero.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.operate.edit.SelectShapeObjectNativeImpl;
import com.galnolia.penengine.sdk.operate.edit.IEditSelectShapeObject;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.edit.ShapeEditType;

public class LocalSelectShapeObject extends SelectObjectWrapper implements IEditSelectShapeObject {
    public LocalSelectShapeObject(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    public void doShapeEdit(ShapeEditType type, SelectRectF rect) {
        if(nativeHandle!=0L) {
            SelectShapeObjectNativeImpl.doShapeEdit(nativeHandle, type.value, rect);
        }
    }

    /**
     * Returns null when there is no native handle, so callers must handle a missing array.
     */
    @Override
    public float[] getSavePoints() {
        if(nativeHandle!=0L) {
            return SelectShapeObjectNativeImpl.getSavePoints(nativeHandle);
        }
        return null;
    }

}
