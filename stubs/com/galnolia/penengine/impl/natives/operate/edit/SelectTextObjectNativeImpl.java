// Stand-in for the JNI bridge SelectTextObjectNativeImpl of the pen engine SDK (com.galnolia.penengine): its
// native library is not here, so a call ends at the missing native method.
package com.galnolia.penengine.impl.natives.operate.edit;

import com.galnolia.penengine.sdk.data.SimpleTextData;

/**
 * Text of a selected text object, and its editing.
 */
public class SelectTextObjectNativeImpl {
    public static native SimpleTextData getTextData(long nativeRef);

    public static native void startEdit(long nativeRef);

    public static native void modifyTextData(long nativeRef, SimpleTextData textData);

    public static native void endEdit(long nativeRef);
}
