/*
 * Declares the JNI entry points of the chemical structure engine and records whether its native
 * library loaded. The static initializer tries the load once, when the class is first used. Calls
 * go createV3, then recoChemicalStructure with the returned handle, then release with that same
 * handle.
 */
package com.galnolia.chemicalstructure.local;

import android.content.Context;
import android.content.res.AssetManager;

import com.galnolia.base.engine.BaseEngine;
import com.galnolia.common.util.HWRCommonUtil;

/**
 * 化学结构式使用中间件jni接口
 */
public class LocalEngineNative extends BaseEngine {
    /**
     * Written only by the static initializer; volatile so that every thread reads the stored load
     * result.
     */
    private volatile static boolean support;

    static {
        support = HWRCommonUtil.loadNativeLibrary("chemicalstructureeditor");
    }

    public static boolean isSupport() {
        return support;
    }

    /**
     * 创建引擎实例
     *
     * @return 域对象的内存地址
     */
    public native static long createV3(Context context, String assetsPath, String conf, String licensePath, AssetManager assetManager);


    public native static String recoChemicalStructure(long handler, double[] x, double[] y, double[] t, int[] action, double[] p);

    /**
     * 释放引擎
     *
     * @param dataPointer createV3()返回的值
     */
    public native static void release(long dataPointer);

}
