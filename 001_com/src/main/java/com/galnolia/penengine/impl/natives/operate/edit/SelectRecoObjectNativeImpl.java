/*
 * Static native calls on a selection handle that return its type as an int and native references
 * as longs, or replace or discard error data.
 */
package com.galnolia.penengine.impl.natives.operate.edit;

public class SelectRecoObjectNativeImpl {

    public static native int getRecoType(long nativeRef);

    public static native long[] getErrorText(long nativeRef);

    public static native long getFormulaText(long nativeRef);

    public static native void replaceErrorData(long nativeRef, long errorBitmap);

    public static native void discardErrorData(long nativeRef);

}
