/*
 * Static JNI bindings to the ntiengine library, which is loaded once at class initialisation, with
 * the result exposed by isSupport. NTIEngineManager drives the call order: set the asset manager,
 * authorize, and create a handle. It then adds or removes lines and generates handwriting strings
 * against that handle until ntiDestroyEngine is called.
 */
package com.galnolia.nti.local;

import android.content.Context;
import android.content.res.AssetManager;

import com.galnolia.base.engine.BaseEngine;
import com.galnolia.common.util.HWRCommonUtil;

public class LocalEngineNative extends BaseEngine {
    private static volatile boolean support = HWRCommonUtil.loadNativeLibrary("ntiengine");


    public static boolean isSupport() {
        return support;
    }

    public static native boolean ntiAuthorizeFromFile(Context context, String authorizeFilePath, String licensePath);

    public static native boolean ntiSetAAssetManager(AssetManager assetManager);

    public static native String ntiGetLastErrorString();

    /**
     * NTIEngineManager treats a 0 return as creation failure.
     */
    public static native long ntiCreateEngine(String configDir, String configName, String handwritingModelPath,
            String minorHdbPath);

    public static native void ntiDestroyEngine(long handle);

    public static native boolean ntiEngineValid(long handle);

    public static native boolean ntiSetConfig(long handle, String config);

    public static native boolean ntiAddLineWithID(long handle, double[] x, double[] y, int strokeId);

    /**
     * The returned int is what NTIEngineManager hands back as the stroke id, and it is the id that
     * ntiRemoveLine and ntiRemoveLines accept.
     */
    public static native int ntiAddLine(long handle, double[] x, double[] y);

    public static native boolean ntiRemoveLine(long handle, int strokeId);


    public static native boolean ntiRemoveLines(long handle, int[] keyList);

    public static native boolean ntiClearPoints(long handle);

    /**
     * NTIEngineManager passes 0 for flags in every generate call.
     */
    public static native String ntiGenerateHandwriting(long handle, int flags);


    public static native String ntiGenerateHandwritingInBox(long handle, String text, double left, double top, double
            right, double bottom, double spacing, double offset, int flags);

    public static native String ntiGenerateHandwritingAsFont(long handle, String text, double fontSize, int flags);

    public static native String ntiGenerateHandwritingInPos(long handle, String text, double x, double y, double
            width, double height, int flags);


}
