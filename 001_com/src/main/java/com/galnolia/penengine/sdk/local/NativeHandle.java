/*
 * Holds the raw native handle that subclasses such as AttachmentData check against 0 before making
 * native calls.
 */
package com.galnolia.penengine.sdk.local;

public class NativeHandle {
    public long nativeHandle;

    public NativeHandle(long handle) {
        nativeHandle = handle;
    }
}
