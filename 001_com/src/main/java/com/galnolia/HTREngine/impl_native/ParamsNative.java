/*
 * Holds a native recognition parameter set and forwards each setter and getMode to
 * LocalParamsNative with the stored handle. The no-argument constructor asks the native side for a
 * new parameter set, and the other constructor wraps an existing handle. A CalculateParamsNative
 * built on the same handle exposes the math settings, so both objects write to one native set. The
 * config name and key-value JSON are also kept on the Java side so they can be read back through
 * the cache getters.
 */
package com.galnolia.HTREngine.impl_native;

import com.galnolia.HTREngines.impl_native.Local.LocalParamsNative;
import com.galnolia.HTREngines.impl_native.ObjectNativeBase;
import com.galnolia.HTREngines.shape.sdk.CalculateParams;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.utils.LogUtil;

public class ParamsNative extends ObjectNativeBase implements Params {
    static String TAG = ParamsNative.class.getSimpleName();
    private CalculateParams calculateParams;
    /**
     * Last JSON given to setKeyValuesConfig; it stays an empty string until that is called.
     * volatile so other threads see the latest value.
     */
    private volatile String cacheKeyValues = "";
    private volatile String cacheConfigName = "";

    public ParamsNative() {
        this(LocalParamsNative.createNewParams());
    }

    public ParamsNative(long lParamsHandle) {
        // A handle of 0 is only logged. lHandler keeps its inherited value, and the
        // CalculateParamsNative below is still created from it.
        if (lParamsHandle != 0) {
            lHandler = lParamsHandle;
        } else if (LogUtil.canLogE()) {
            LogUtil.e(TAG, "invalidate handle");
        }
        // Built once per instance on the same handle, so math settings go to the same native
        // parameter set.
        calculateParams = new CalculateParamsNative(lHandler);
    }

    public String getCacheConfigName() {
        return cacheConfigName;
    }

    public String getCacheKeyValues() {
        return cacheKeyValues;
    }

    @Override
    public CalculateParams getCalculateParams() {
        return calculateParams;
    }

    @Override
    public int getMode() {
        return LocalParamsNative.getMode(lHandler);
    }

    @Override
    public void setAssociateDataDir(String path) {
        LogUtil.d(TAG, "setAssociateDataDir");
        LocalParamsNative.setAssociateDataDir(lHandler, path);
    }

    @Override
    public void setConfigName(String configName) {
        // The cache records the requested name before the native call, whatever that call does
        // with it.
        cacheConfigName = configName;
        LocalParamsNative.setConfigName(lHandler, configName);
    }


    @Override
    public void setDataDir(String path) {
        LocalParamsNative.setDataDir(lHandler, path);
    }

    @Override
    public void setKeyValuesConfig(String keyValuesJson) {
        LogUtil.d(TAG, "setKeyValuesConfig:" + keyValuesJson);
        // Cached before forwarding, like the config name, so getCacheKeyValues returns the last
        // JSON requested.
        cacheKeyValues = keyValuesJson;
        LocalParamsNative.setKeyValuesConfig(lHandler, keyValuesJson);
    }

    @Override
    public void setMode(int mode) {
        LocalParamsNative.setMode(lHandler, mode);
    }

    @Override
    public void setResultAssociational(boolean enable) {
        LocalParamsNative.setResultAssociational(lHandler, enable);
    }

    @Override
    public void setResultCalculate(boolean enable) {
        LocalParamsNative.setResultCalculate(lHandler, enable);
    }

    @Override
    public void setResultCandidate(boolean enable) {
        LocalParamsNative.setResultCandidate(lHandler, enable);
    }

    @Override
    public void setResultCoordinate(boolean enable) {
        LocalParamsNative.setResultCoordinate(lHandler, enable);
    }

    @Override
    public void setResultPartitionCoordinate(boolean enable) {
        LocalParamsNative.setResultPartitionCoordinate(lHandler, enable);
    }

    @Override
    public void setResultSpanProcessed(boolean enable) {
        LocalParamsNative.setResultSpanProcessed(lHandler, enable);
    }


    @Override
    public void setWordSplitTimeLot(long WordSplitTimeLot) {
        LocalParamsNative.setWordSplitTimeLot(lHandler, WordSplitTimeLot);
    }

}
