/*
 * Static JNI bindings to the native lxcsuggest library, which is loaded once when the class
 * initializes; isSupport tells whether that load succeeded. A caller creates an engine handle,
 * passes it to the suggester and stroke-filter calls, and frees it with lxcDestroyEngine.
 */
package com.galnolia.lxc.local;

import android.content.res.AssetManager;

import com.galnolia.base.engine.BaseEngine;
import com.galnolia.common.util.HWRCommonUtil;

public class LocalEngineNative extends BaseEngine {

    /**
     * Stays false if loading fails, and any native call then throws UnsatisfiedLinkError.
     */
    private volatile static boolean support = false;
    static {
        support = HWRCommonUtil.loadNativeLibrary("lxcsuggest");
    }

    public static boolean isSupport() {
        return support;
    }

    public static native long lxcCreateEngine();

    public static native void lxcDestroyEngine(long handle);

    public static native void lxcSetSuggesterCandidates(long handle, int candidates);

    public static native boolean lxcInitSuggesterV2(long handle, AssetManager assetManager, int type, int isPrefix, String suggestPath, String suggestDomainPath, String userSuggestPath);

    public static native String lxcDoSuggesterV2(long handle, String suggestType, long candidates);

    public static native String lxcDoSuggester(long handle, String textInfo);

    public static native boolean lxcAddStrokeFilter(long handle, int[] codes);

    public static native boolean lxcRemoveStrokeFilter(long handle, int[] codes);

    public static native boolean lxcClearStrokeFilters(long handle);
}
