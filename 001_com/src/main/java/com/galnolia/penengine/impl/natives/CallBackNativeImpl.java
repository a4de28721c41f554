/*
 * Declares parameterless static native hooks, one per callback or listener kind; their bodies live
 * in a loaded native library, and calling any before loading throws UnsatisfiedLinkError.
 */
package com.galnolia.penengine.impl.natives;

/**
 * jni回调函数静态初始化
 */
public class CallBackNativeImpl {
    public static native void iEngineCallBack_initId();

    public static native void iCanvasCallBack_initId();

    public static native void iEditCallBack_initId();

    public static native void iGlobalRulerListener_initId();

    public static native void iCustomRulerListener_initId();

    public static native void iDataAccessCallBack_initId();

    public static native void onProgressListener_initId();

    public static native void iExtraDataListener_initId();
}
