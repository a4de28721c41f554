/*
 * Abstract interface to the layout recognition engine; createInstance returns a NAIEngineNative.
 * Callers start the engine, clear its points with naiClearPoints, and feed stroke paths through
 * addRecognizePath. They then request a plain, graphic or realtime result, and NAIEngineManager
 * follows this order. The string overload of getNAIResult takes the paths directly instead.
 * Failures come back through return values, with getErrorInfo supplying the reason text; only
 * startV2 declares a checked IOException.
 */
package com.galnolia.nai.sdk;

import android.content.Context;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.common.bean.NAIResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public abstract class NAIEngine {
    private static final String TAG = "NAIEngine";

    public abstract boolean start(Context context, String certifyFilePath, String modelDir, String modelName, List<InputStream> fontInputStreamList, boolean forceUpdateFont, String logDir, int logLevel);

    public abstract boolean startV2(Context context, String authorizeParam, String modelDir, String modelName, LinkedHashSet<String> fontsPath, boolean forceUpdateFont, String logDir, int logLevel) throws IOException;
    public abstract boolean naiDestroyEngine();

    public abstract NAIResult getNAIResult(int mode);

    public abstract NAIResult getNAIResult(String recognizePathStrings, int mode);


    public abstract boolean naiEngineValid();

    public abstract boolean isValidate();

    public abstract int addRecognizePath(RecognizePath recognizePath);

    public static NAIEngine createInstance() {
        return new NAIEngineNative();
    }

    public abstract boolean naiClearPoints();

    public abstract String getErrorInfo();

    public abstract Map<String, Integer> getFontFilePathAndIndex();

    public abstract NAIResult getNAIResultForGraphic(int textFlag, int eqnFlag);

    public abstract NAIResult getNAIResultForRealtime(String dictJson, int eqnFlag);

    public abstract boolean naiRemoveLines(int[] lineIds);

    public abstract String naiSupportLayout(String json, int mode);

    public abstract void naiSetConfig(String jsonConfig);

    public abstract boolean naiResetConfig();
}
