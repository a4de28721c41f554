package com.galnolia.psi.local;

import android.content.Context;
import android.content.res.AssetManager;

import com.galnolia.base.engine.BaseEngine;
import com.galnolia.common.util.HWRCommonUtil;

/**
 * PSI引擎的native接口
 */
public class LocalEngineNative extends BaseEngine {

    /**
     * Written once by the static initializer and read by isSupport; every native method here needs
     * the library load to have succeeded.
     */
    private static volatile boolean support;

    static {
        // A failed load does not throw here; it leaves support false, so callers check isSupport
        // before calling any native method.
        support = HWRCommonUtil.loadNativeLibrary("psiengine");
    }

    public static boolean isSupport() {
        return LocalEngineNative.support;
    }


    /**
     * psi授权文件
     *
     * @param context       上下文
     * @param authorizeFile 授权文件路径
     * @return 是否授权成功
     */
    public static native boolean psiAuthorizeFromFile(Context context, String authorizeFile);

    /**
     * 获取最后一次的错误信息
     *
     * @return 错误信息
     */
    public static native String psiGetLastErrorString();

    /**
     * 加载资源文件
     *
     * @param configFile   配置文件路径
     * @param assetManager 资源管理器
     * @return 是否加载成功
     */
    public static native boolean psiInitFromFile(String configFile, AssetManager assetManager);


    /**
     * Returns whatever the native engine predicts for the pinyin; PSIEngineManager treats a null
     * or empty array as no result.
     */
    public static native String[] psiPredict(String pinyin);

}
