/*
 * Builds IAttachment objects by wrapping native pointers in AttachmentData. It also runs the
 * native initId through init. init sets the flag before calling initId, so later calls skip initId
 * even if the first call threw. Any Exception is caught and dropped.
 */
package com.galnolia.penengine.sdk.data;

import com.galnolia.penengine.sdk.local.AttachmentData;

import java.util.concurrent.atomic.AtomicBoolean;

public class IAttachmentFactory {
    public static String TAG = "IAttachmentFactory";
    public static AtomicBoolean initialized = new AtomicBoolean(false);


    public static native void initId();

    public static void init() {
        if(!initialized.get()) {
            initialized.set(true);
            try{
                initId();
            }catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Wraps the pointer without checking it, so a 0 pointer is passed on as is.
     */
    public static IAttachment newInstance(long ptr) {
        return new AttachmentData(ptr);
    }
}
