/*
 * Abstract recognition engine with a static factory that builds the native implementation from an
 * Android context and an auth info string. Callers create editors from Params and control the
 * engine through start, stop and release, with setters for debug level, log directory and an
 * authentication callback.
 */
package com.galnolia.HTREngines.shape.sdk;

import android.content.Context;

import com.galnolia.HTREngines.impl_native.EngineNative;
import com.galnolia.HTREngines.shape.sdk.editor.Editor;

/**
 * 引擎抽象类
 */
public abstract class Engine {

    public static final String TAG = "Engine";

    /**
     * Constructs a new EngineNative on every call; nothing is cached, so each call yields a
     * separate engine.
     */
    public static Engine createInstance(Context context, String authInfo) {
        return new EngineNative(context, authInfo);
    }

    abstract public Editor createEditor(Params params);

    abstract public void start();

    abstract public boolean isValidate();

    abstract public void release();

    abstract public void stopEngine();

    abstract public String getEngineVersion();

    abstract public String getAuthInfo();

    // 调试级别
    abstract public void setDebugLevel(int level);

    // 初始化回调
    abstract public void setInitializeCallback(EngineAuthenticateCallback callback);

    // 设置日志文件路径
    abstract public void setLogDir(String path);

}
