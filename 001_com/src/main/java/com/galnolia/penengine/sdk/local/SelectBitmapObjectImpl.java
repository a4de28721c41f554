/*
 * Wraps a native selection handle to read its bitmap and rewrite its tag. Native calls are skipped
 * when the handle is zero.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.operate.edit.SelectMultiObjectNativeImpl;
import com.galnolia.penengine.sdk.data.IBitmap;
import com.galnolia.penengine.sdk.operate.edit.ISelectBitmapObject;

public class SelectBitmapObjectImpl extends SelectObjectWrapper implements ISelectBitmapObject {

    public SelectBitmapObjectImpl(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    public IBitmap getBitmap() {
        long bitmapHandle = 0;
        if (nativeHandle != 0) {
            bitmapHandle = SelectMultiObjectNativeImpl.getBitmap(nativeHandle);
        }
        // A zero handle still yields a wrapper, built around handle 0, rather than null.
        return new LocalBitmapData(bitmapHandle);
    }

    @Override
    public void modifyTag(byte[] tag) {
        if (nativeHandle != 0) {
            SelectMultiObjectNativeImpl.modifyTag(nativeHandle, tag);
        }
    }
}
