/*
 * Abstract entry point for the engine; createInstance always builds an EngineNative from a context
 * and a license string. The static helpers call LocalEngineNative with handle 0L, so they act
 * without any engine instance. Subclasses provide the lifecycle: start, createEditor, release and
 * releaseAsync, plus the authentication callback.
 */
package com.galnolia.HTREngine.sdk;

import android.content.Context;

import com.galnolia.HTREngine.impl_native.EngineNative;
import com.galnolia.HTREngine.impl_native.Local.LocalEngineNative;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.enum2.EEngineLogLevel;

public abstract class Engine {

    private static final String TAG = "Engine";

    @Deprecated
    public static Engine createInstance(Context context, String appId, String appKey,
                                        String appPackageName, String licensePath, String algoType,
                                        String userIdentification, DeviceIdType deviceIdType) {
        // appId, appKey, algoType and the other extra arguments are dropped; licensePath is passed
        // through as the license string itself.
        return createInstance(context, licensePath);
    }

    public static Engine createInstance(Context context, String licenseString) {
        return new EngineNative(context, licenseString);
    }

    public static String getEngineVersionStatic() {
        // Not guarded, so a library load or class initialization failure in LocalEngineNative
        // reaches the caller as an Error.
        return LocalEngineNative.getEngineVersion(0L);
    }

    @Deprecated
    public static void setDebugLevelStatic(EEngineLogLevel engineLogLevel) {
        // Catching Throwable also covers Errors such as UnsatisfiedLinkError or a failed class
        // initializer, which are only logged and never rethrown.
        try {
            LogUtil.d(TAG, "setDebugLevelStatic, engineLogLevel " + engineLogLevel);
            LocalEngineNative.setDebugLevel(0L, engineLogLevel.getLevel());
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "setDebugLevel: ", throwable);
        }
    }

    @Deprecated
    public static void setLogCallBackStatic(int level, EngineLogCallBack logCallBack) {
        try {
            LocalEngineNative.setLogCallBack(0L, level, logCallBack);
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "setLogCallBack: ", throwable);
        }
    }

    @Deprecated
    public static void setLogDirStatic(String dir) {
        try {
            LogUtil.d(TAG, "setLogDirStatic, setLogDir " + dir);
            LocalEngineNative.setLogDir(0L, dir);
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "setLogDir: ", throwable);
        }
    }

    public abstract void start();

    public abstract Editor createEditor(Params params);

    @Deprecated
    public abstract void setDebugLevel(int logLevel);

    @Deprecated
    public abstract String getEngineVersion();

    public abstract void release();

    public abstract void releaseAsync();

    @Deprecated
    public abstract void stopEngine();

    public abstract boolean isValidate();

    @Deprecated
    public abstract void setLogDir(String logDirPath);

    /**
     * Takes the EngineAuthenticateCallback that receives authorization success or error.
     */
    public abstract void setInitializeCallback(EngineAuthenticateCallback initializeCallback);

    @Deprecated
    public abstract String getAuthInfo();

}
