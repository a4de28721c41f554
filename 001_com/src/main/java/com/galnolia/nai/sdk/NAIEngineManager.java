/*
 * Front end to a handwriting-layout engine, held as one lazily created instance that owns a single
 * engine object. start runs engine startup on a background thread and reports success or failure
 * through the callback. After that, each query method checks isValidate, refuses to run on the
 * main thread and rejects empty input. It then drives the engine by clearing its points, adding
 * each stroke path and asking for a result. Failures come back as result objects carrying an
 * exception code rather than as thrown exceptions.
 */
package com.galnolia.nai.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.NAICheckResult;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.common.exception.NAICheckException;
import com.galnolia.common.exception.NAIException;
import com.galnolia.common.util.HWRUtil;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NAIEngineManager {
    private static final String TAG = "NAIEngineManager";
    /**
     * Created on first getInstance; the double-checked lock keeps two threads from both building
     * it.
     */
    private static NAIEngineManager instance = null;
    private NAIEngine mNAIEngine;
    /**
     * Runs start requests one at a time in submission order.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();

    public static NAIEngineManager getInstance() {
        LogUtil.d(TAG, "getInstance");
        if (instance == null) {
            synchronized (NAIEngineManager.class) {
                if (instance == null) {
                    instance = new NAIEngineManager();
                }
            }
        }
        return instance;
    }

    private NAIEngineManager() {
        LogUtil.d(TAG, "NAIEngineManager init");
        // The engine object exists from here on, but isValidate only passes once naiEngineValid
        // reports true, which follows a successful start.
        mNAIEngine = NAIEngine.createInstance();
    }

    /**
     * 布局检测接口
     *
     * @param json.
     */
    public NAICheckResult check(String json, int mode) {
        // Every failure, from empty input to bad JSON, is caught and stored on this result as a
        // NAICheckException with code 0 and the exception's message, so the method never throws.
        NAICheckResult naiCheckResult = new NAICheckResult();
        try {
            if (HWRUtil.isEmpty(json)) {
                throw new Exception("text is empty");
            }

            // 引擎是否可用
            if (!isValidate()) {
                throw new Exception("nai engine is not validate");
            }
            // An empty native result counts as failure; the reason comes from getErrorInfo and
            // becomes the exception message.
            String result = mNAIEngine.naiSupportLayout(json, mode);
            if(HWRUtil.isEmpty(result)){
                    throw new Exception(mNAIEngine.getErrorInfo());
            }
            Gson gson = new Gson();
            // The native reply is parsed as a JSON array of OneChar entries and appended to the
            // result's list.
            Type type = new TypeToken<List<NAICheckResult.OneChar>>() {
            }.getType();
            List<NAICheckResult.OneChar> oneCharList = gson.fromJson(result, type);
            naiCheckResult.getResult().addAll(oneCharList);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            naiCheckResult.setException(new NAICheckException(0, e.getMessage()));
        }
        return naiCheckResult;
    }

    /**
     * 清除笔画
     *
     */
    public void clearPoints() {
        // Does nothing and logs nothing when the engine is not usable.
        if (isValidate()) {
            boolean clearResult = mNAIEngine.naiClearPoints();
            LogUtil.d(TAG, "clearPoints result: " + clearResult);
        }
    }

    /**
     * 恢复引擎配置
     */
    public boolean naiResetConfig(){
        if (isValidate()) {
            return mNAIEngine.naiResetConfig();
        }
        return false;
    }

    /**
     * 释放引擎
     *
     */
    public void destroyEngine() {
        // Skipped when the engine already reports itself invalid.
        if (isValidate()) {
            mNAIEngine.naiDestroyEngine();
        }
    }

    /**
     * 获取识别结果
     *
     * @param recognizePaths 识别点集
     * @param codePage 识别模式
     * @return
     * 识别结果
     */
    public NAIResult getNAIResult(List<RecognizePath> recognizePaths, int codePage) {
        // The checks run in a fixed order. An invalid engine reports ZERO even on the main thread
        // with an empty list; otherwise the main thread gives ONE and an empty list gives THREE.
        if (!isValidate()) {
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.ZERO, TAG);
            return noResult;
        }

        if (HWRUtil.isMainThread()){
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.ONE, TAG);
            return noResult;
        }

        if (HWRUtil.isEmpty(recognizePaths)){
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.THREE, TAG);
            return noResult;
        }

        // Points persist in the one shared engine between calls, so they are cleared first and the
        // paths are added in list order. This sequence must not overlap with another recognition
        // call on the same engine.
        clearPoints();
        for (int i = 0; i < recognizePaths.size(); i++){
            RecognizePath path = recognizePaths.get(i);
            mNAIEngine.addRecognizePath(path);
        }

        // The requested code page is copied onto the result as its mode.
        NAIResult result = mNAIEngine.getNAIResult(codePage);
        result.setMode(codePage);
        return result;
    }

    /**
     * 获取混合识别结果
     *
     * @param recognizePaths 识别点集
     * @param textCount 文本候选数
     * @param eqnCount 公式候选数
     * @return
     * 识别结果
     */
    public NAIResult getNAIResultForGraphic(List<RecognizePath> recognizePaths, int textCount, int eqnCount) {
        if (!isValidate()) {
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.ZERO, TAG);
            return noResult;
        }

        if (HWRUtil.isMainThread()){
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.ONE, TAG);
            return noResult;
        }

        if (HWRUtil.isEmpty(recognizePaths)){
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.THREE, TAG);
            return noResult;
        }

        clearPoints();
        for (int i = 0; i < recognizePaths.size(); i++){
            RecognizePath path = recognizePaths.get(i);
            mNAIEngine.addRecognizePath(path);
        }

        // The text candidate count is stored as the mode and the formula count as the formula
        // mode.
        NAIResult result = mNAIEngine.getNAIResultForGraphic(textCount, eqnCount);
        result.setMode(textCount);
        result.setFormulaMode(eqnCount);
        return result;
    }

    /**
     * 获取文本匹配识别结果
     *
     * @param dictJson 识别规则
     * @param recognizePaths 识别点集
     * @param textCount 文本候选数
     * @return
     * 识别结果
     */
    public NAIResult getNAIResultForRealtime(String dictJson, List<RecognizePath> recognizePaths, int textCount) {
        if (!isValidate()) {
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.ZERO, TAG);
            return noResult;
        }

        if (HWRUtil.isMainThread()){
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.ONE, TAG);
            return noResult;
        }

        // An empty rule string and an empty path list both give THREE, so the code alone cannot
        // tell which input was missing.
        if (HWRUtil.isEmpty(dictJson)){
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.THREE, TAG);
            return noResult;
        }

        if (HWRUtil.isEmpty(recognizePaths)){
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.THREE, TAG);
            return noResult;
        }

        clearPoints();
        for (int i = 0; i < recognizePaths.size(); i++){
            RecognizePath path = recognizePaths.get(i);
            mNAIEngine.addRecognizePath(path);
        }

        NAIResult result = mNAIEngine.getNAIResultForRealtime(dictJson, textCount);
        result.setMode(textCount);
        return result;
    }

    /**
     * 引擎是否可用.
     */
    public boolean isValidate() {
        // The null check comes first so naiEngineValid is never called on a null engine.
        if (mNAIEngine == null) {
            LogUtil.w(TAG, "isValidate failed, mNAIEngine==null");
            return false;
        }
        if (!mNAIEngine.naiEngineValid()) {
            LogUtil.w(TAG, "isValidate failed, naiEngineValid=false");
            return false;
        }

        return true;
    }

    /**
     * 引擎配置
     *
     * @param json 配置JSON
     */
    public void naiSetConfig(String json){
        if (isValidate()) {
            mNAIEngine.naiSetConfig(json);
        }
    }

    /**
     * 开始引擎
     *
     * @param context context.
     * @param customCertifyFilePath 客户端授权控制文件.
     * @param modelDir
     * @param modelName
     * @param fontFiles 字库切片.
     * @param naiCallback 回调.
     */
    public void start(Context context, String customCertifyFilePath, String modelDir, String modelName, List<InputStream> fontFiles, NAICallback naiCallback) {
        // Delegates with forceUpdateFont set to false.
        start(context, customCertifyFilePath, modelDir, modelName, fontFiles, naiCallback, false);
    }
    /**
     * 开始引擎
     *
     * @param forceUpdateFont 默认false
     */
    public void start(Context context, String customCertifyFilePath, String modelDir, String modelName, List<InputStream> fontFiles, NAICallback naiCallback, boolean forceUpdateFont) {
        // Delegates with an empty log directory and log level 0.
        start(context, customCertifyFilePath, modelDir, modelName, fontFiles, naiCallback, forceUpdateFont, "",0);
    }
    public void start(Context context, String customCertifyFilePath, String modelDir, String modelName, List<InputStream> fontFiles, NAICallback naiCallback, boolean forceUpdateFont, String logDir, int logLevel) {
        // Startup runs on the executor, so this returns at once and the callback fires on the
        // executor thread.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean naiStartResult = mNAIEngine.start(context, customCertifyFilePath, modelDir, modelName, fontFiles, forceUpdateFont, logDir, logLevel);
                    if (!naiStartResult) {
                        // A false start result becomes an exception carrying the engine's error
                        // text, which then reaches onError.
                        throw new Exception(mNAIEngine.getErrorInfo());
                    }
                    // A null or empty callback is tolerated on both paths; the outcome is then
                    // only logged.
                    if (HWRUtil.isNotEmpty(naiCallback)) {
                        LogUtil.w(TAG, "nai start success,callback onLoad");
                        naiCallback.onLoad();
                    } else {
                        LogUtil.w(TAG, "callback is empty，onLoad callback failed");
                    }

                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    if (HWRUtil.isNotEmpty(naiCallback)) {
                        LogUtil.w(TAG, "nai start failed,callback onError");
                        naiCallback.onError(e);
                    } else {
                        LogUtil.w(TAG, "callback is empty，onError callback failed");
                    }
                }
            }
        });
    }

    /**
     * 获取识别结果
     *
     * @param recognizePathStrings 识别点集
     * @param codePage 识别模式
     * @return
     * 识别结果
     */
    public NAIResult getNAIResult(String recognizePathStrings, int codePage) {
        if (!isValidate()) {
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.ZERO, TAG);
            return noResult;
        }

        if (HWRUtil.isMainThread()){
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.ONE, TAG);
            return noResult;
        }

        if (HWRUtil.isEmpty(recognizePathStrings)){
            NAIResult noResult = new NAIResult();
            noResult.setException(NAIException.THREE, TAG);
            return noResult;
        }

        // The path strings go to the engine as one argument, but any points left from earlier
        // calls are still cleared first.
        clearPoints();
        NAIResult result = mNAIEngine.getNAIResult(recognizePathStrings, codePage);
        result.setMode(codePage);

        return result;
    }

}
