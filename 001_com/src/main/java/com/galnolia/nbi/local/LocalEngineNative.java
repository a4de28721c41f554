/*
 * Loads the native libraries behind the NBI engine and exposes its JNI entry points as static
 * methods. A caller gets an engine handle from nbiCreateEngine and passes that long to every other
 * engine call until nbiDestroyEngine. The two static flags record whether a load was attempted and
 * whether it succeeded.
 */
package com.galnolia.nbi.local;

import android.content.Context;

import com.galnolia.HTREngine.utils.LogUtil;

public class LocalEngineNative {
    public static boolean librariesLoading;
    public static boolean librariesLoaded;

    static {
        loadNativeLibraries();
        // Flags are cleared again after the initial load attempt
        librariesLoading = false;
        librariesLoaded = false;
    }

    public static boolean loadNativeLibraries() {
        // While librariesLoading is true, the stored result is returned and no load is tried
        // again, even after a failed attempt.
        if (librariesLoading) {
            return librariesLoaded;
        }

        try {
            // Locking on a string literal shares the lock with any other code that locks the same
            // interned string.
            synchronized ("LocalEngineNative") {
                librariesLoading = true;

                // Each loadLibrary throws UnsatisfiedLinkError if its library is absent, so a
                // failure part-way leaves the earlier libraries loaded.
                System.loadLibrary("onnxruntime");
                System.loadLibrary("suniabase");
                System.loadLibrary("sjk");
                System.loadLibrary("SNHTREngine");
                System.loadLibrary("nbiengine");

                librariesLoaded = true;
            }
        } catch (Throwable e) {
            LogUtil.e("LocalEngineNative", "isSupportBeautifyFont error");
            librariesLoaded = false;
        }

        return librariesLoaded;
    }

    //NBI
    public native static long nbiCreateEngine();

    public native static void nbiDestroyEngine(long engine);

    public native static boolean nbiEngineValid(long engine);

    public native static int nbiAddLine(long engine, double[] xarray, double[] yarray, int type, int count);

    public native static boolean nbiTransformPointer(long engine, long point, long count, long size);

    public native static long nbiTransformPointerSyncV2(long engine, long point, long count, boolean axis, boolean outline);

    public native static boolean nbiTransform(long engine, long point, long count);

    public native static void nbiStopTransform(long engine);

    public native static boolean nbiClearPoints(long engine);

    public native static boolean nbiSetParameters(long engine, int[] paramters);

    public native static boolean nbiSetAxisOutput(long engine, boolean enable);

    public native static boolean nbiSetOutlineOutput(long engine, boolean enable);

    public native static boolean nbiSetCallback(long engine, LocalNBIListener listener);

    public native static boolean nbiAuthorizeFromFile(Context context, String certifyFilePath);

    public native static String nbiGetLastErrorString();
}
