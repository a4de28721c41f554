/*
 * Selection wrapper that fetches the attachment behind a native selection handle.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.operate.edit.SelectMultiObjectNativeImpl;
import com.galnolia.penengine.sdk.data.IAttachment;
import com.galnolia.penengine.sdk.operate.edit.ISelectAttachmentObject;

public class SelectAttachmentObject extends SelectObjectWrapper implements ISelectAttachmentObject {

    public SelectAttachmentObject(long handle) {
        super(handle);
    }

    @Override
    public IAttachment getAttachment() {
        // A zero selection handle skips the native lookup, so an AttachmentData wrapping 0 is
        // returned rather than null.
        long nativePtr = 0;
        if (nativeHandle != 0) {
            nativePtr = SelectMultiObjectNativeImpl.getAttachment(nativeHandle);
        }

        return new AttachmentData(nativePtr);
    }
}
