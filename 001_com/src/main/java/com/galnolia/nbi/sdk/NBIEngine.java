/*
 * Declares the operations a beautify/NBI engine offers: starting with a certificate file,
 * registering the native listener, setting parameters and output switches, running and stopping
 * transforms, clearing points and destroying. Instances come only from createInstance, and
 * NBIEngineManager drives them in the order start, setCallback, setParameters, then transforms.
 */
package com.galnolia.nbi.sdk;

import android.content.Context;

import com.galnolia.bf.sdk.BeautifyConfig;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.nai.sdk.NAIPath;
import com.galnolia.nbi.local.LocalNBIListener;

import java.util.LinkedHashSet;
import java.util.List;

public abstract class NBIEngine {

    private static final String TAG = "NBIEngine";

    /**
     * Each call builds a new engine object; NBIEngineManager calls this once per manager.
     */
    public static NBIEngine createInstance() {
        return new NBIEngineNative();
    }

    public abstract boolean setCallback(LocalNBIListener localListener);

    public abstract boolean setParameters(int[] para);

    public abstract void destroyBeatifyEngine();

    public abstract boolean nbiEngineValid();

    public abstract boolean nbiSetAxisOutput(boolean enable);

    public abstract boolean nbiSetOutlineOutput(boolean enable);

    public abstract boolean start(Context context, String certifyFilePath, LinkedHashSet<BeautifyConfig> beautifyFontConfigSet);

    public abstract boolean start(Context context, String certifyFilePath);

    public abstract boolean doBeautifyTransform(NAIResult naiResult, long param, long size);

    public abstract long doBeautifyTransformV2(NAIResult naiResult, long param);

    public abstract boolean doBeautifyTransform(List<NAIPath> paths, long param, long size);

    public abstract void stopBeautify();

    public abstract boolean isValidate();

    public abstract boolean clearPoints();

    public abstract LinkedHashSet<BeautifyConfig> getBeautifyConfigSet();

    public abstract String getErrorInfo();
}
