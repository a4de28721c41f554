/*
 * Process-wide singleton that holds one native nti handle at a time in mHandler and exposes stroke
 * editing and handwriting generation over it. start queues authorization and engine creation on a
 * single background thread and reports back through NTICallback. Until start succeeds mHandler is
 * 0, so the stroke and generate methods fail isValidate and return 0, false or an empty string.
 * Strokes go in as coordinate arrays and come back as integer ids that the remove methods take.
 * start calls destroy before creating a replacement, and destroy zeroes the field before releasing
 * the handle.
 */
package com.galnolia.nti.sdk;

import android.content.Context;
import android.graphics.Rect;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.bean.conf.CFBean;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.nti.local.LocalEngineNative;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NTIEngineManager {
    private static final String TAG = "NTIEngineManager";

    /**
     * Written on the executor thread by start and read by callers on other threads, hence
     * volatile; 0 means no engine.
     */
    private volatile long mHandler;
    /**
     * One worker thread runs start requests one after another, so one destroy-and-create sequence
     * never overlaps another.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();
    private static NTIEngineManager instance = new NTIEngineManager();

    private NTIEngineManager() {

    }

    public static NTIEngineManager getInstance() {
        LogUtil.d(TAG, "getInstance");
        return instance;
    }

    public static boolean isSupport() {
        boolean support = LocalEngineNative.isSupport();
        if (!support) {
            LogUtil.w(TAG, "isSupport is false");
        }
        return support;
    }

    /**
     * 添加笔画
     *
     * @return 返回笔画id
     */
    public int addStroke(RecognizePath recognizePath) {
        // Returns 0 when the engine is not ready or the path or its points are empty; otherwise
        // returns the id produced by ntiAddLine.
        if (isValidate()) {
            if (HWRUtil.isEmpty(recognizePath)) {
                LogUtil.w(TAG, "recognizePath is empty");
                return 0;
            }
            final int size = recognizePath.getPoints().size();
            if (HWRUtil.isEmpty(size)) {
                LogUtil.w(TAG, "recognizePath.getPoints().size() is empty");
                return 0;
            }
            double[] x = new double[size];
            double[] y = new double[size];
            // Copies float coordinates into parallel double arrays, so points (1.5, 2) and (3, 4)
            // become x = [1.5, 3] and y = [2, 4].
            for (int i = 0; i < size; i++) {
                RecognizePoint point = recognizePath.getPoints().get(i);
                x[i] = point.x;
                y[i] = point.y;
            }
            int result = LocalEngineNative.ntiAddLine(mHandler, x, y);
            LogUtil.d(TAG, "addStroke,strokeId=" + result);
            return result;
        }
        return 0;
    }

    /**
     * 清除笔画
     */
    public boolean clear() {
        if (isValidate()) {
            return LocalEngineNative.ntiClearPoints(mHandler);
        }
        return false;
    }

    /**
     * 销毁引擎
     */
    public void destroy() {
        if (mHandler != 0) {
            // The field is zeroed before the native release so that calls made afterwards fail
            // isValidate instead of passing the released handle.
            long sendHandler = mHandler;
            mHandler = 0;
            LocalEngineNative.ntiDestroyEngine(sendHandler);
        }
    }

    public String getErrorInfo() {
        return LocalEngineNative.ntiGetLastErrorString();
    }

    /**
     * Only library support and a non-zero handle decide the result; the native validity check is
     * only logged.
     */
    public boolean isValidate() {
        if (!isSupport()) {
            return false;
        }

        if (mHandler == 0) {
            LogUtil.w(TAG, "mHandler=" + mHandler);
            return false;
        }

        if (!LocalEngineNative.ntiEngineValid(mHandler)) {
            LogUtil.w(TAG, "ntiEngineValid is false");
        }
        return true;
    }

    public String ntiGenerateHandwriting() {
        if (isValidate()) {
            return LocalEngineNative.ntiGenerateHandwriting(mHandler, 0);
        }
        return "";
    }

    public String ntiGenerateHandwritingAsFont(String text, double fontSize) {
        if (isValidate()) {
            return LocalEngineNative.ntiGenerateHandwritingAsFont(mHandler, text, fontSize, 0);
        }
        return "";
    }

    public String ntiGenerateHandwritingInBox(String text, Rect rect) {
        if (isValidate()) {
            // The Rect's int edges widen to doubles; spacing is fixed at 10, with offset 0 and
            // flags 0.
            return LocalEngineNative.ntiGenerateHandwritingInBox(mHandler, text, rect.left, rect.top, rect.right, rect
                    .bottom, 10, 0, 0);
        }
        return "";
    }

    public String ntiGenerateHandwritingInPos(String text, double x, double y) {
        if (isValidate()) {
            // Width and height are passed as 0, along with flags 0.
            return LocalEngineNative.ntiGenerateHandwritingInPos(mHandler, text, x, y, 0, 0, 0);
        }
        return "";
    }

    public void predefinedTemplate(List<RecognizePath> strokes) {

    }

    /**
     * 批量移除笔画
     */
    public boolean removeBatchStrokes(List<Integer> strokeList) {
        if (isValidate()) {
            if (HWRUtil.isEmpty(strokeList)) {
                LogUtil.w(TAG, "removeStrokeFilter strokeList is empty");
                return false;
            }

            // Unboxes the ids into a primitive array; a null element throws NullPointerException
            // here.
            int result[] = strokeList.stream().mapToInt(Integer::intValue).toArray();
            return LocalEngineNative.ntiRemoveLines(mHandler, result);
        }
        return false;
    }

    public boolean removeStroke(int strokeId) {
        if (isValidate()) {
            LogUtil.d(TAG, "removeStroke,id=" + strokeId);
            return LocalEngineNative.ntiRemoveLine(mHandler, strokeId);
        }
        return false;
    }

    /**
     * 启动
     */
    public void start(final Context context, final String authorizeFilePath, final ConfigBean ntiConfigBean, final ConfigBean languageConfigBean, final NTICallback callback) {
        // Returns immediately; the work and both callback methods run on the executor thread.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isSupport()) {
                        throw new Exception("not support");
                    }
                    Context applicationContext = HWRCommonUtil.getApplicationContent(context);
                    // The asset manager is handed to the native side before authorization and
                    // engine creation.
                    LocalEngineNative.ntiSetAAssetManager(applicationContext.getAssets());

                    // 销毁上一个
                    destroy();

                    // The same path is passed as both the authorize file and the license path.
                    boolean authorizeResult = LocalEngineNative.ntiAuthorizeFromFile(applicationContext, authorizeFilePath, authorizeFilePath);

                    // Retries authorization once, after a two-second pause, and only when the
                    // native error text equals this exact message; other failures are not retried.
                    if (!authorizeResult && "Unable to find corresponding module, authentication failed".equals(getErrorInfo())) {
                        LogUtil.w(TAG, "nti获取授权失败，稍后重试");
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            LogUtil.w(TAG, e);
                        }
                        authorizeResult = LocalEngineNative.ntiAuthorizeFromFile(applicationContext, authorizeFilePath, authorizeFilePath);
                        if (authorizeResult) {
                            LogUtil.w(TAG, "nti获取授权重试成功");
                        }
                    }

                    // An authorization failure returns without calling either callback method, and
                    // mHandler stays 0 because destroy has already run.
                    if (!authorizeResult) {
                        LogUtil.d(TAG, "ntiAuthorizeFromFile error=" + getErrorInfo() + "\r,authorizeFilePath=" + authorizeFilePath);
                        return;
                    }

                    String ntiConfigFileDir = ntiConfigBean.getFilePath();
                    String ntiConfigFilePath = ntiConfigBean.getFullFilePath();
                    // The handwriting model name comes from the parsed config and is resolved
                    // against the nti config's directory.
                    CFBean ntiConfig = HWRUtil.parseCFBeanFromAssets(ntiConfigFilePath);

                    String handwritingModelPath = new File(ntiConfigFileDir, ntiConfig.getHandwritingModel()).getPath();
                    // For a language file named zh.conf in directory dir, this yields
                    // nti_minor_zh.hdb and the path dir/nti_minor_zh.hdb; replace acts on every
                    // .conf occurrence in the name.
                    String minorHdbName = "nti_minor_" + languageConfigBean.getFileName().replace(".conf", ".hdb");
                    String minorHdbPath = new File(languageConfigBean.getFilePath(), minorHdbName).getPath();

                    // A 0 handle is turned into an exception so the failure reaches onLoadFailed
                    // through the catch below.
                    mHandler = LocalEngineNative.ntiCreateEngine(languageConfigBean.getFilePath(), languageConfigBean.getFileName(), handwritingModelPath, minorHdbPath);
                    if (mHandler == 0) {
                        throw new Exception("create nti engine failed");
                    } else {
                        callback.onLoaded();
                    }
                } catch (Exception e) {
                    // An exception thrown by callback.onLoaded also lands here; the null check
                    // guards only the failure call.
                    LogUtil.e(TAG, e);

                    if (HWRUtil.isNotEmpty(callback)) {
                        LogUtil.w(TAG, "init nti engine failed, callback onError");
                        callback.onLoadFailed(e);
                    } else {
                        LogUtil.w(TAG, "callback is empty，onError callback failed");
                    }
                }
            }
        });
    }
}
