/*
 * Loads the native libraries for the layout engine and declares the native entry points that
 * operate on it. The static block calls loadLibraries when the class is first initialized, and the
 * libraries load one by one in the listed order. supported becomes true only if all five load,
 * since the first failure jumps to the catch and skips the rest. Once loadAttempted is set, later
 * loadLibraries calls return the stored result without retrying. Most natives take a long handle;
 * the font, logging, error-string, authorization and asset-manager calls take none.
 */
package com.galnolia.nai.local;

import android.content.Context;
import android.content.res.AssetManager;

import com.galnolia.HTREngine.utils.LogUtil;

public class LocalEngineNative {

    static {
        loadLibraries();
    }

    /**
     * These fields have no initializers, so the values written by loadLibraries during the earlier
     * static block are kept. Java runs static initializers in textual order, and an explicit "=
     * false" here would reset them after loading.
     */
    public static boolean loadAttempted;
    public static boolean supported;

    static public boolean loadLibraries() {
        if (loadAttempted) {
            return supported;
        }

        // Catching Throwable also covers UnsatisfiedLinkError from a missing library.
        // loadAttempted is already true by then, so a failed load is never retried.
        try {
            synchronized ("LocalEngineNative") {
                loadAttempted = true;
                System.loadLibrary("onnxruntime");
                System.loadLibrary("suniabase");
                System.loadLibrary("sjk");
                System.loadLibrary("SNHTREngine");
                System.loadLibrary("naiengine");
                supported = true;
            }
        } catch (Throwable e) {
            LogUtil.e("LocalEngineNative", "isSupportBeautifyFont error");
            supported = false;
        }

        return supported;
    }


    public static native int naiAddFontV2(byte[] data);

    public static native boolean naiAddFont(byte[] data);

    public static native boolean naiClearFonts();

    public static native long naiCreateEngine(String modelDirPath, String dictDirPath);

    public static native void naiDestroyEngine(long handler);

    public static native boolean naiEngineValid(long handler);

    public static native int naiAddLine(long handler, double[] points, double[] pressures, int type);

    public static native long naiGetLines(long handler);

    public static native int naiLayout(long handler, int type);

    public static native int naiLayoutRealtime(long handler, String config, int type);

    public static native int naiLayoutGraphic(long handler, int textCandCount, int euqCandCount);

    public static native String naiSupportLayout(long handler, String json, int autoSpace);

    public static native boolean naiSetConfig(long handler, String config);

    public static native String naiGetLastErrorString();

    public static native boolean naiResetConfig(long handler);

    public static native boolean naiClearPoints(long handler);

    public static native int naiLayoutText(long handler, String dictJson, int euqCandCount);

    public static native boolean naiRemoveLines(long handler, int[] lineIds);

    public static native void naiSetLogLevel(int level);

    //设置log路径
    public static native void naiSetLogPath(String dirPath);

    public static native boolean naiAuthorizeFromFile(Context mContext, String fileAsset, String certifyAsset);

    public static native boolean naiSetAAssetManager(AssetManager mgr);
}
