/*
 * Static JNI bindings for the recognition engine, for authorisation and for logging. The libraries
 * are loaded once when the class is initialised. createEngine returns an engine handle, and
 * createEditor turns that handle plus a params handle into an editor handle. The authorize calls
 * report their outcome through a LocalAuthenticateCallBack.
 */
package com.galnolia.HTREngines.impl_native.Local;

import android.content.Context;
import android.content.res.AssetManager;

public class LocalEngineNative {

    /**
     * Description: Load Native library.
     */
    public static void loadNativeLibrary() {
        // Locks on the class so that concurrent explicit calls load the libraries one at a time;
        // repeat loads of a name are ignored by System.loadLibrary.
        synchronized (LocalEngineNative.class) {
            System.loadLibrary("onnxruntime");
            System.loadLibrary("suniabases");
            System.loadLibrary("shapes");
            System.loadLibrary("SNHTREngines");
        }
    }

    static {
        // Runs at class initialisation, so every native method below can be linked before it is
        // first called.
        loadNativeLibrary();
    }

    /**
     * The callback passed here is the one the native side uses to report authentication results
     * for this engine.
     */
    public static native long createEngine(String string, Context context, LocalAuthenticateCallBack callback);

    public static native long createEditor(long engine, long params);

    public static native void release(long handler);

    /******************** 授权相关 ********************/

    public static native void authorize(String appid, String publicKey, String offlineStr, String deviceIdType,
                                        String urlType, String savePath,
                                        String deviceId, String deviceInfo, LocalAuthenticateCallBack callBack);

    public static native void authorizeOffline(String appid, String publicKey, String offlineStr, String savePath, LocalAuthenticateCallBack callBack);

    public static native void authorizeCallBack(LocalAuthenticateCallBack callBack);

    public static native void setDebugLevel(long editor, int level);

    public static native void setLogDir(long editor, String logdir);

    public static native String getEngineVersion(long handler);

    public static native int stopEngine(long enginehandler);

    public static native int setAssetManager(AssetManager assetManager);

}
