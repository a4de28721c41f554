/*
 * Static JNI entry points into the npiengine library. The library is loaded once when the class
 * initialises, and isSupport reports the result. Every call after creation takes the long handle
 * returned by npiCreateEngine. NPIEngineNative extracts from an image, reads the line count, and
 * then reads each line's point count and coordinates.
 */
package com.galnolia.npi.local;

import android.media.Image;

import com.galnolia.common.util.HWRCommonUtil;

public class LocalEngineNative {
    private static volatile boolean support = HWRCommonUtil.loadNativeLibrary("npiengine");

    public static boolean isSupport() {
        return support;
    }

    public static native long npiCreateEngine(String capability);

    public static native boolean npiDestroyEngine(long handle);

    public static native boolean npiEngineValid(long handle);

    public static native boolean npiExtractFromData(long handle, byte[] pngData);

    public static native boolean npiExtractFromFile(long handle, String pngFile);

    public static native boolean npiExtractFromObject(long handle, Image image);

    public static native int npiGetLineCount(long handle);

    public static native int npiGetLinePointsCount(long handle, int lineIndex);

    public static native int npiGetLinePoints(long handle, int i, double[] outX, double[] outY);
}
