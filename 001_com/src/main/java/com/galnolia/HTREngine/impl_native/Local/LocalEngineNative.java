/*
 * Loads the engine's native libraries when the class initializes, choosing the set from the SDK's
 * versionName, which is read reflectively from BuildConfig. It then exposes static JNI methods to
 * create engines and editors, run online or offline authorization, and configure versions and
 * logging. createEngine and authorize take a LocalAuthenticateCallBack for the outcome. The long
 * handles they return are passed back to release, stopEngine and the editor methods in
 * LocalEditorNative.
 */
package com.galnolia.HTREngine.impl_native.Local;

import android.content.Context;
import android.content.res.AssetManager;

import com.galnolia.HTREngine.sdk.EngineLogCallBack;
import com.galnolia.hwr.sdk.BuildConfig;

public class LocalEngineNative {

    static {
        loadNativeLibrary();
    }

    private static void loadNativeLibrary(){
        // Holds the class lock while loading, so the loads do not interleave with other code
        // synchronized on LocalEngineNative.class.
        synchronized (LocalEngineNative.class){
            String version = null;
            try {
                // A missing field or a null value throws here, and the RuntimeException thrown
                // during static initialization leaves the class unusable.
                version = BuildConfig.class.getField("versionName").get(null).toString();
                // The value is not kept; this read only makes a missing or null gitBranch field
                // fail initialization as well.
                BuildConfig.class.getField("gitBranch").get(null).toString();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // SNHTREngine is loaded last in every branch. "5.3.2" takes this branch and "5.4.0"
            // the next; note that "5.30" also matches "5.3". Any other prefix loads SNHTREngine
            // alone.
            if (version.startsWith("5.3")) {
                System.loadLibrary("onnxruntime");
                System.loadLibrary("suniabase");
                System.loadLibrary("sjk");
                System.loadLibrary("shapereco");
                System.loadLibrary("gesturereco");
                System.loadLibrary("graphicreco");
                System.loadLibrary("mathcaculate");
                System.loadLibrary("SNHTREngine");
            } else if (version.startsWith("5.4")) {
                System.loadLibrary("onnxruntime");
                System.loadLibrary("suniabase");
                System.loadLibrary("sjk");
                System.loadLibrary("shapereco");
                System.loadLibrary("gesturereco");
                System.loadLibrary("graphic");
                System.loadLibrary("graphicreco");
                System.loadLibrary("mathcaculate");
                System.loadLibrary("langdetectadapter");
                System.loadLibrary("naiengine");
                System.loadLibrary("nbiengine");
                System.loadLibrary("SNHTREngine");
            } else {
                System.loadLibrary("SNHTREngine");
            }
        }
    }

    /**
     * Returns an engine handle used by createEditor, release and the other handle-taking methods.
     */
    public static native long createEngine(String licenseStr, Context context,
                                           LocalAuthenticateCallBack callBack);
    public static native long createEditor(long engine, long params);
    public static native void release(long handle);
    public static native void authorize(String appId, String appKey, String packName, String unitId,
                                        String deviceId, String masterKey, String key,
                                        String algorithm, LocalAuthenticateCallBack callBack);
    public static native void authorizeOffline(String appId, String appKey, String packName,
                                               String authString, LocalAuthenticateCallBack callBack);
    /**
     * Returns an int status from native code.
     */
    public static native int setAssetManager(AssetManager assetManager);
    /**
     * Engine's static helpers call these with handle 0L, so they work without an engine instance.
     */
    public static native String getEngineVersion(long handle);
    public static native void setDebugLevel(long handle, int level);
    public static native void setLogCallBack(long handle, int logLevel,  EngineLogCallBack logCallBack);
    public static native void setLogDir(long handle, String path);
    public static native int stopEngine(long handle);
}
