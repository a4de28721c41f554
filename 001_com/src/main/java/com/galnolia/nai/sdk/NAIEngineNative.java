/*
 * Wraps a native handwriting layout engine behind NAIEngine: start or startV2 authorizes from a
 * certificate file, creates a native engine whose handle is kept in mHandler, and loads font data;
 * most later calls just pass that handle to LocalEngineNative. Strokes enter through
 * addRecognizePath, which records which native stroke id belongs to which caller stroke id. Each
 * getNAIResult variant runs a layout pass, copies that id mapping into a new NAIResult, and
 * attaches either an error or a pointer to the laid-out lines. Font calls take no engine handle,
 * and start skips reloading when mFontInputStreamList already records fonts from an earlier start.
 * A start call must succeed first, since the other calls use mHandler without checking it.
 */
package com.galnolia.nai.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.common.exception.NAIException;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.nai.local.LocalEngineNative;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class NAIEngineNative extends NAIEngine {
    private final static String TAG = "NAIEngineNative";

    /**
     * Native engine handle; 0 means no engine. Set by start/startV2, zeroed before re-creation and
     * by naiDestroyEngine.
     */
    private long mHandler;
    /**
     * One entry per font added by start. Only its size and emptiness matter, and emptiness decides
     * whether start loads fonts at all.
     */
    private List<Integer> mFontInputStreamList = new ArrayList<>();
    //字体名称和对应笔迹的id,动态切换字体文件名
    private Map<String, Integer> mFontFilePathAndIndex = new LinkedHashMap<>();
    // HWR笔迹id和NAI笔迹id的数据
    private Map<Integer, Long> mHWRStrokeIdAndHWEIdMap = new HashMap<>();
    /**
     * Application context saved by start/startV2; naiSetConfig reads its assets, so calling that
     * first throws NullPointerException.
     */
    private Application mContext;

    /**
     * Only checks that a handle exists; naiEngineValid asks the native side instead.
     */
    @Override
    public boolean isValidate() {
        boolean isValidate = mHandler != 0;
        if (!isValidate) {
            LogUtil.w(TAG, "mHandler is 0");
        }
        return isValidate;
    }

    /**
     * Returns false when authorization fails, the engine cannot be created, no fonts are given on
     * a first load, or any font fails to load. Returns true when fonts load or were already loaded
     * earlier.
     */
    @Override
    public boolean start(Context context, String certifyFilePath, String nativePath, String configName,
                            List<InputStream> fontInputStreamList, boolean clearFonts, String logRoot, int logLevel) {
        LogUtil.d(TAG, "start");
        // The cast throws ClassCastException if the returned context is not an Application.
        mContext = (Application) HWRCommonUtil.getApplicationContent(context);
        naiSetAAssetManager(mContext.getAssets());
        // A previous engine is destroyed synchronously here, unlike naiDestroyEngine, so the old
        // handle is gone before the new one is assigned.
        if (mHandler != 0) {
            LocalEngineNative.naiDestroyEngine(mHandler);
            mHandler = 0;
        }
        if (HWRUtil.isNotEmpty(logRoot)) {
            setLogPath(logRoot);
        }
        setLogLevel(logLevel);
        boolean naiAuthorizeFile = LocalEngineNative.naiAuthorizeFromFile(mContext, certifyFilePath, certifyFilePath);
        // retry once after 2s when the module was not found
        if (!naiAuthorizeFile && "Unable to find corresponding module, authentication failed".equals(getErrorInfo())) {
            LogUtil.w(TAG, "nai获取授权失败，稍后重试");
            try {
                // Blocks the calling thread for two seconds; an interrupt is only logged and the
                // retry still runs.
                Thread.sleep(2000);
            } catch (InterruptedException ie) {
                LogUtil.w(TAG, ie);
            }
            naiAuthorizeFile = LocalEngineNative.naiAuthorizeFromFile(mContext, certifyFilePath, certifyFilePath);
            if (naiAuthorizeFile) {
                LogUtil.w(TAG, "nai获取授权重试成功");
            }
        }
        // On failure mHandler stays 0, so isValidate reports false.
        if (!naiAuthorizeFile) {
            LogUtil.d(TAG, "naiAuthorizeFromFile error=" + LocalEngineNative.naiGetLastErrorString() + "\r,certifyFilePath=" + certifyFilePath);
            return false;
        }
        mHandler = LocalEngineNative.naiCreateEngine(nativePath, configName);
        LogUtil.d(TAG, "naiCreateEngine result=" + mHandler + ",dataDir=" + nativePath + ",configName=" + configName + ",getErrorInfo=" + getErrorInfo());
        if (mHandler == 0) {
            LogUtil.d(TAG, "naiCreateEngine result failed=" + mHandler);
            return false;
        }
        // Forces a full reload: both the Java record and the native fonts are cleared, so the
        // emptiness check below falls through to loading.
        if (clearFonts) {
            LogUtil.w(TAG, "强制清除字体1");
            LogUtil.w(TAG, "强制清除字体2");
            LogUtil.w(TAG, "强制清除字体3");
            LogUtil.w(TAG, "强制清除字体4");
            mFontInputStreamList.clear();
            naiClearFonts();
        }
        //增量(已经添加过字体就不添加了)，全量
        if (HWRUtil.isNotEmpty(mFontInputStreamList)) {
            // Fonts survive from an earlier start, so the given streams are closed unread and
            // start succeeds without touching fonts.
            LogUtil.d(TAG, "不是第一次启动nai，忽略本次字体加载, 之前已经加载的字体数量=" + mFontInputStreamList.size());
            if (HWRUtil.isNotEmpty(fontInputStreamList)) {
                for (InputStream inputStream : fontInputStreamList) {
                    HWRCommonUtil.closeStream(inputStream);
                }
            }
            return true;
        }
        LogUtil.w(TAG, "第一次初始化字体");
        // A first load needs at least one stream; otherwise start fails even though the engine
        // handle was already created.
        if (HWRUtil.isEmpty(fontInputStreamList)) {
            LogUtil.d(TAG, "please add nai font");
            return false;
        }
        LogUtil.d(TAG, "fontInputStreamList.size()=" + fontInputStreamList.size());
        // Streams are read in list order. If one fails, every font is cleared and later streams
        // are not read; for example with three streams and the second failing, the first is
        // removed too and the result is false.
        for (InputStream inputStream : fontInputStreamList) {
            boolean isAddSuccess = naiAddFont(HWRUtil.readAssetsFileToByte(inputStream));
            if (isAddSuccess) {
                // The stored value is only a placeholder; the list is used as a counter.
                mFontInputStreamList.add(1);
            } else {
                LogUtil.w(TAG, "naiAddFont is false,getErrorInfo()=" + getErrorInfo());
                naiClearFonts();
                return false;
            }
        }
        LogUtil.d(TAG, "字体初始化成功");
        return true;
    }

    /**
     * Same authorization and engine creation as start, but fonts come from paths and each font's
     * native index is recorded per path. Fonts already loaded are never cleared here.
     */
    @Override
    public boolean startV2(Context context, String certifyFilePath, String nativePath, String configName,
                           LinkedHashSet<String> fontFileSet, boolean clearFonts, String logRoot, int logLevel) throws IOException {
        LogUtil.d(TAG, "startV2");
        mContext = (Application) HWRCommonUtil.getApplicationContent(context);
        naiSetAAssetManager(mContext.getAssets());
        if (mHandler != 0) {
            LocalEngineNative.naiDestroyEngine(mHandler);
            mHandler = 0;
        }
        if (HWRUtil.isNotEmpty(logRoot)) {
            setLogPath(logRoot);
        }
        setLogLevel(logLevel);
        boolean naiAuthorizeFile = LocalEngineNative.naiAuthorizeFromFile(mContext, certifyFilePath, certifyFilePath);
        // retry once after 2s when the module was not found
        if (!naiAuthorizeFile && "Unable to find corresponding module, authentication failed".equals(getErrorInfo())) {
            LogUtil.w(TAG, "nai获取授权失败，稍后重试");
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ie) {
                LogUtil.w(TAG, ie);
            }
            naiAuthorizeFile = LocalEngineNative.naiAuthorizeFromFile(mContext, certifyFilePath, certifyFilePath);
            if (naiAuthorizeFile) {
                LogUtil.w(TAG, "nai获取授权重试成功");
            }
        }
        if (!naiAuthorizeFile) {
            LogUtil.d(TAG, "naiAuthorizeFromFile error=" + LocalEngineNative.naiGetLastErrorString() + "\r,certifyFilePath=" + certifyFilePath);
            return false;
        }
        mHandler = LocalEngineNative.naiCreateEngine(nativePath, configName);
        LogUtil.d(TAG, "naiCreateEngine result=" + mHandler + ",dataDir=" + nativePath + ",configName=" + configName + ",getErrorInfo=" + getErrorInfo());
        if (mHandler == 0) {
            LogUtil.d(TAG, "naiCreateEngine result failed=" + mHandler);
            return false;
        }
        LogUtil.w(TAG, "新增字体，不清除历史字体");
        if (HWRUtil.isEmpty(fontFileSet)) {
            LogUtil.d(TAG, "please add nai font");
            return false;
        }
        LogUtil.d(TAG, "fontInputStreamList.size()=" + fontFileSet.size());
        // Holds the path being opened so the failure log can name it.
        String currentReadFile = "";
        Map<String, InputStream> fontInputStreamMap = new LinkedHashMap<>();
        try {
            // Each path is first tried as a file; if that throws, it is opened as an asset name.
            // If the asset open also fails, the outer catch closes every stream opened so far and
            // rethrows to the caller.
            for (String fontFilePath : fontFileSet) {
                currentReadFile = fontFilePath;
                try {
                    fontInputStreamMap.put(fontFilePath, new FileInputStream(fontFilePath));
                } catch (Exception e) {
                    // not a readable file path, open it from the assets instead
                    fontInputStreamMap.put(fontFilePath, context.getAssets().open(fontFilePath));
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "创建字体文件流失败: " + currentReadFile + ", 错误信息: " + e.getMessage());
            for (InputStream inputStream : fontInputStreamMap.values()) {
                HWRCommonUtil.closeStream(inputStream);
            }
            throw e;
        }
        // LinkedHashSet and LinkedHashMap keep insertion order, so fonts are added and indexed in
        // the order of fontFileSet. Fonts added before a failure stay loaded and recorded.
        for (Map.Entry<String, InputStream> inputStreamEntry : fontInputStreamMap.entrySet()) {
            String fontFilePath = inputStreamEntry.getKey();
            int result = naiAddFontV2(HWRUtil.readAssetsFileToByte(inputStreamEntry.getValue()));
            // -100 comes from naiAddFontV2 when the native call threw, so it is checked before the
            // general negative case.
            if (result == -100) {
                LogUtil.w(TAG, "当前版本不支持");
                return false;
            } else if (result < 0) {
                LogUtil.w(TAG, "naiAddFont is false,getErrorInfo()=" + getErrorInfo());
                return false;
            } else {
                // A path already recorded by an earlier startV2 call has its index overwritten
                // with the new one.
                mFontFilePathAndIndex.put(fontFilePath, result);
            }
        }
        LogUtil.d(TAG, "字体初始化成功");
        return true;
    }


    @Override
    public boolean naiResetConfig() {
        boolean result = LocalEngineNative.naiResetConfig(mHandler);
        return result;
    }

    @Override
    public String naiSupportLayout(String text, int layoutNumberType) {
        String result = LocalEngineNative.naiSupportLayout(mHandler, text, layoutNumberType);
        return result;
    }

    /**
     * Copies the points into parallel x and y arrays, for example (1,2),(3,4) gives x {1,3} and y
     * {2,4}. The native stroke id is stored on the path and mapped to the caller's id. A path with
     * no points makes no native call and returns 0.
     */
    @Override
    public int addRecognizePath(RecognizePath recognizePath) {
        int strokeId = 0;
        ArrayList<RecognizePoint> recognizePoints = recognizePath.getPoints();
        int recPointSize = recognizePoints.size();
        if (recPointSize > 0) {
            //笔迹点
            double[] arrayItemX = new double[recPointSize];
            double[] arrayItemY = new double[recPointSize];
            for (int i = 0; i < recPointSize; i++) {
                arrayItemX[i] = recognizePoints.get(i).x;
                arrayItemY[i] = recognizePoints.get(i).y;
            }
            strokeId = LocalEngineNative.naiAddLine(mHandler, arrayItemX, arrayItemY, recognizePath.getIdInt());
            recognizePath.setStrokeId(strokeId);
            //HWR笔迹id和NAI笔迹id
            mHWRStrokeIdAndHWEIdMap.put(strokeId, recognizePath.getId());
            // A negative caller id is only logged; the stroke is still added.
            if (recognizePath.getId() < 0) {
                LogUtil.e(TAG, "请注意，添加到nai的RecognizePath需要设置手写的笔画id，否则会丢失不支持nai字体的渲染");
            }
            if (strokeId <= 0) {
                LogUtil.w(TAG, "strokeId: " + strokeId);
                LogUtil.e(TAG, "naiAddLineResult=" + strokeId + ",arrayX=" + Arrays.toString(arrayItemX) + ",arrayY=" + Arrays.toString(arrayItemY));
            }
        }
        return strokeId;
    }

    /**
     * The mapping is cleared with the native points so old ids cannot pair with new strokes.
     */
    @Override
    public boolean naiClearPoints() {
        mHWRStrokeIdAndHWEIdMap.clear();
        return LocalEngineNative.naiClearPoints(mHandler);
    }

    /**
     * Only the native lines are removed; their entries stay in mHWRStrokeIdAndHWEIdMap and are
     * copied into later results.
     */
    @Override
    public boolean naiRemoveLines(int[] lines) {
        return LocalEngineNative.naiRemoveLines(mHandler, lines);
    }

    @Override
    public void naiSetConfig(String configPath) {
        // The asset manager is handed over again before the config is loaded.
        naiSetAAssetManager(mContext.getAssets());
        LocalEngineNative.naiSetConfig(mHandler, configPath);
    }

    /**
     * A layout code of 0 is success. The NEGATIVE6 and NEGATIVE7 codes attach their exception but
     * still fetch lines; any other nonzero code returns with an exception and no data pointer.
     */
    @Override
    public NAIResult getNAIResult(int transformState) {
        int naiLayout = LocalEngineNative.naiLayout(mHandler, transformState);
        LogUtil.e(TAG, "getNaiTransformResult,naiLayout=" + naiLayout + ",mode=" + transformState);
        if (naiLayout != 0) {
            LogUtil.e(TAG, "请注意，nai转换失败，getErrorInfo()=" + getErrorInfo());
        }
        NAIResult naiResult = new NAIResult();
        //记住本地与native层的映射关系
        naiResult.getHWRStrokeIdAndHWEIdMap().clear();
        naiResult.getHWRStrokeIdAndHWEIdMap().putAll(mHWRStrokeIdAndHWEIdMap);
        if (naiLayout != 0) {
            if (naiLayout == NAIException.NEGATIVE6.getCode()) {
                naiResult.setException(NAIException.NEGATIVE6);
            } else if (naiLayout == NAIException.NEGATIVE7.getCode()) {
                naiResult.setException(NAIException.NEGATIVE7);
            } else {
                naiResult.setException(new NAIException(naiLayout, getErrorInfo()));
                return naiResult;
            }
        }
        // Native address of the laid-out lines, passed on as a long without being read here.
        long dataPointer = LocalEngineNative.naiGetLines(mHandler);
        LogUtil.e(TAG, "dataPointer=" + dataPointer);
        naiResult.setDataPointer(dataPointer);
        return naiResult;
    }

    /**
     * Same result handling as getNAIResult(int), but lays out the given text through
     * naiLayoutText.
     */
    @Override
    public NAIResult getNAIResult(String mLatex, int transformState) {
        int naiLayout = LocalEngineNative.naiLayoutText(mHandler, mLatex, transformState);
        LogUtil.e(TAG, "getNAIResult,naiLayout=" + naiLayout + ",mode=" + transformState);
        if (naiLayout != 0) {
            LogUtil.e(TAG, "请注意，nai转换失败，getErrorInfo()=" + getErrorInfo());
        }
        NAIResult naiResult = new NAIResult();
        //记住本地与native层的映射关系
        naiResult.getHWRStrokeIdAndHWEIdMap().clear();
        naiResult.getHWRStrokeIdAndHWEIdMap().putAll(mHWRStrokeIdAndHWEIdMap);
        if (naiLayout != 0) {
            if (naiLayout == NAIException.NEGATIVE6.getCode()) {
                naiResult.setException(NAIException.NEGATIVE6);
            } else if (naiLayout == NAIException.NEGATIVE7.getCode()) {
                naiResult.setException(NAIException.NEGATIVE7);
            } else {
                naiResult.setException(new NAIException(naiLayout, getErrorInfo()));
                return naiResult;
            }
        }
        long dataPointer = LocalEngineNative.naiGetLines(mHandler);
        LogUtil.e(TAG, "dataPointer=" + dataPointer);
        naiResult.setDataPointer(dataPointer);
        return naiResult;
    }

    /**
     * Any Throwable from the native layout call becomes NAIException.TWO on an otherwise empty
     * result, with no id mapping copied.
     */
    @Override
    public NAIResult getNAIResultForRealtime(String layoutStyle, int transformState) {
        NAIResult naiResult = new NAIResult();
        int naiLayout;
        try {
            naiLayout = LocalEngineNative.naiLayoutRealtime(mHandler, layoutStyle, transformState);
        } catch (Throwable throwable) {
            LogUtil.w(TAG, throwable);
            naiResult.setException(NAIException.TWO);
            return naiResult;
        }
        LogUtil.e(TAG, "getNAIResultForRealtime,naiLayout=" + naiLayout + ",mode=" + transformState);
        if (naiLayout != 0) {
            LogUtil.e(TAG, "请注意，nai转换失败，getErrorInfo()=" + getErrorInfo());
        }
        //记住本地与native层的映射关系
        naiResult.getHWRStrokeIdAndHWEIdMap().clear();
        naiResult.getHWRStrokeIdAndHWEIdMap().putAll(mHWRStrokeIdAndHWEIdMap);
        if (naiLayout != 0) {
            if (naiLayout == NAIException.NEGATIVE6.getCode()) {
                naiResult.setException(NAIException.NEGATIVE6);
            } else if (naiLayout == NAIException.NEGATIVE7.getCode()) {
                naiResult.setException(NAIException.NEGATIVE7);
            } else {
                naiResult.setException(new NAIException(naiLayout, getErrorInfo()));
                return naiResult;
            }
        }
        long dataPointer = LocalEngineNative.naiGetLines(mHandler);
        LogUtil.e(TAG, "dataPointer=" + dataPointer);
        naiResult.setDataPointer(dataPointer);
        return naiResult;
    }

    /**
     * Same result handling as getNAIResult(int), with separate modes for text and formulas.
     */
    @Override
    public NAIResult getNAIResultForGraphic(int transformState, int formulaState) {
        int naiLayout = LocalEngineNative.naiLayoutGraphic(mHandler, transformState, formulaState);
        LogUtil.e(TAG, "getNaiTransformResult,naiLayout=" + naiLayout + ",textMode=" + transformState + ",formulaMode=" + formulaState);
        if (naiLayout != 0) {
            LogUtil.e(TAG, "请注意，nai转换失败，getErrorInfo()=" + getErrorInfo());
        }
        NAIResult naiResult = new NAIResult();
        //记住本地与native层的映射关系
        naiResult.getHWRStrokeIdAndHWEIdMap().clear();
        naiResult.getHWRStrokeIdAndHWEIdMap().putAll(mHWRStrokeIdAndHWEIdMap);
        if (naiLayout != 0) {
            if (naiLayout == NAIException.NEGATIVE6.getCode()) {
                naiResult.setException(NAIException.NEGATIVE6);
            } else if (naiLayout == NAIException.NEGATIVE7.getCode()) {
                naiResult.setException(NAIException.NEGATIVE7);
            } else {
                naiResult.setException(new NAIException(naiLayout, getErrorInfo()));
                return naiResult;
            }
        }
        long dataPointer = LocalEngineNative.naiGetLines(mHandler);
        LogUtil.e(TAG, "dataPointer=" + dataPointer);
        naiResult.setDataPointer(dataPointer);
        return naiResult;
    }

    /**
     * Throwables are swallowed so a logging setup failure cannot abort start.
     */
    private void setLogLevel(int logLevel) {
        try {
            LocalEngineNative.naiSetLogLevel(logLevel);
        } catch (Throwable t) {
            LogUtil.e(TAG, "setLogLevel error:" + t.getMessage());
        }
    }

    private void setLogPath(String logRoot) {
        try {
            LocalEngineNative.naiSetLogPath(logRoot);
        } catch (Throwable t) {
            LogUtil.e(TAG, "setLogPath error:" + t.getMessage());
        }
    }

    /**
     * Reads the native layer's last error, which is not tied to the handle; the start methods read
     * it right after a failed call.
     */
    @Override
    public String getErrorInfo() {
        return LocalEngineNative.naiGetLastErrorString();
    }

    @Override
    public boolean naiEngineValid() {
        return LocalEngineNative.naiEngineValid(mHandler);
    }

    /**
     * The handle is zeroed before destruction, so isValidate reports false at once. The native
     * destroy runs on a new thread and true is returned without waiting. Font records and the
     * stroke mapping are kept, so a later start skips reloading fonts.
     */
    @Override
    public boolean naiDestroyEngine() {
        LogUtil.w(TAG, "naiDestroyEngine");
        // The handle is copied to a local because the field is zeroed before the thread runs.
        long temp = mHandler;
        mHandler = 0;
        new Thread() {
            @Override
            public void run() {
                try {
                    LocalEngineNative.naiDestroyEngine(temp);
                } catch (Throwable t) {
                    LogUtil.e(TAG, t);
                }
            }
        }.start();
        return true;
    }

    private boolean naiSetAAssetManager(AssetManager asset_manager) {
        boolean result = LocalEngineNative.naiSetAAssetManager(asset_manager);
        return result;
    }

    /**
     * Clears both Java font records along with the native fonts so they stay consistent with each
     * other.
     */
    private boolean naiClearFonts() {
        LogUtil.e(TAG, "naiClearFonts");
        mFontInputStreamList.clear();
        mFontFilePathAndIndex.clear();
        boolean result = LocalEngineNative.naiClearFonts();
        return result;
    }

    private boolean naiAddFont(byte[] fontArray) {
        LogUtil.e(TAG, "naiAddFont,fontArray.length=" + fontArray.length);
        boolean success = LocalEngineNative.naiAddFont(fontArray);
        return success;
    }

    /**
     * Returns -100 when the native call throws; startV2 treats that value separately from native
     * error codes.
     */
    private int naiAddFontV2(byte[] fontArray) {
        LogUtil.e(TAG, "naiAddFont,fontArray.length=" + fontArray.length);
        try {
            return LocalEngineNative.naiAddFontV2(fontArray);
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "naiAddFontV2,fontArray.length=" + fontArray.length);
            return -100;
        }
    }

    /**
     * Returns the live map, so later startV2 or naiClearFonts calls change what the caller sees.
     */
    @Override
    public Map<String, Integer> getFontFilePathAndIndex() {
        return mFontFilePathAndIndex;
    }

}
