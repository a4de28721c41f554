/*
 * Static JNI bindings for a native handwriting editor. The static block loads the two native
 * libraries when the class is first initialised. Every method takes the native editor handle as
 * its first argument, and the Java side keeps no state, so all stroke, recognition, content and
 * lifecycle behaviour lives in native code.
 */
package com.galnolia.HTREngines.impl_native.Local;

import com.galnolia.HTREngines.impl_native.LocalRecognizeListener;

public class LocalEditorNative {

    static {
        // If either library is missing, the UnsatisfiedLinkError escapes class initialisation, and
        // later uses of the class fail with NoClassDefFoundError.
        System.loadLibrary("suniabases");
        System.loadLibrary("SNHTREngines");
    }

    public static native void doAssociate(long engineHandler, String strings);

    public static native long obtainParams(long engineHandler);

    public static native void setRecognizeEngineListener(long engineHandler, LocalRecognizeListener callback);

    /**
     * Opens the editor with a params handle, such as one from obtainParams or a ParamsNative
     * wrapper; updateParams pushes a changed params handle into an editor that is already open.
     */
    public static native int open(long engineHandler, long paramsHandle);

    public static native int updateParams(long engineHandler, long paramsHandle);

    public static native String incRecLoadByPath(long engineHandler, String path);

    public static native int incRecDoSave(long engineHandler, String path);

    public static native int deleteStrokePoints(long engineHandler, int index);

    /**
     * Takes separate x, y and pressure arrays and returns a single status int, while addPoints
     * below also takes per-point type codes and returns an int array.
     */
    public static native int addStrokePoints(long engineHandler, double[] xs, double[] ys, double[] pressures);

    public static native int[] addPoints(long engineHandler, double[] xs, double[] ys, double[] pressures, int[] types);

    public static native void updateRecognizeWord(long engineHandler, int index, String text);

    public static native void doPageRecognize(long engineHandler, boolean realTime);

    public static native String getContent(long engineHandler);

    public static native void clearContent(long engineHandler);

    public static native void waitForIdle(long engineHandler);

    public static native boolean isIdle(long engineHandler);

    public static native boolean isEmpty(long engineHandler);

    public static native int close(long engineHandler);

    public static native boolean isClosed(long engineHandler);

    public static native void editorPause(long engineHandler);

    public static native String calculate(long engineHandler, String text);

    public static native String latexToMathML(long engineHandler, String text);

    public static native String latexToOfficeMathML(long engineHandler, String text);

    /**
     * Unlike the stroke methods, this takes points as one packed array, takes type as doubles, and
     * returns the result string directly.
     */
    public static native String syncRecognize(long engineHandler, double[] points, double[] pressures, double[] type);

    public static native String getMathEngineVersion(long engineHandler);

    public static native void setCharacterSet(long engineHandler, String[] characters);

    public static native String pictureProcess(long engineHandler, String base64);
}
