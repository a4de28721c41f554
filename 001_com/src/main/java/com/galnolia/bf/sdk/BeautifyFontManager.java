/*
 * Runs handwriting beautification through two native engine layers. start() creates one NAIEngine
 * per config, keyed by the config's full path, and starts the single shared NBIEngine with every
 * config. Each do* method hands doBeautifyFont a strategy that produces a recognition result.
 * doBeautifyFont runs that strategy, re-applies NBI parameters when the hdb path changes, stores
 * the result by taskId and starts the transform. The native side then reports back through
 * JNIBeautifyFontListenerImpl, which builds axis and outline paths and passes them to the weakly
 * held callback. Engine setup, requests, clearing and teardown are queued on one single-thread
 * executor, so they run in submission order.
 */
package com.galnolia.bf.sdk;

import android.content.Context;


import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.common.bean.NAITextBean;
import com.galnolia.common.callback.AbsCoreCommonCallback;
import com.galnolia.common.exception.NAIException;
import com.galnolia.common.global.HWREngineConstant;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.nai.local.LocalEngineNative;
import com.galnolia.nai.sdk.NAIEngine;
import com.galnolia.nbi.local.LocalNBIListener;
import com.galnolia.nbi.sdk.NBIAxisPath;
import com.galnolia.nbi.sdk.NBIAxisPoint;
import com.galnolia.nbi.sdk.NBIEngine;
import com.galnolia.nbi.sdk.NBIStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 字体美化管理类
 */
public final class BeautifyFontManager {

    private static final String TAG = "BeautifyFontManager";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile BeautifyFontManager INSTANCE;
    /**
     * The one listener that start() registers with the NBI engine; it receives every native
     * transform callback for this manager.
     */
    private volatile JNIBeautifyFontListenerImpl mLocalNBIListener;

    /**
     * 手写识别接口，key是字库文件路径
     */
    private volatile Map<String, NAIEngine> mNAIEngineMap;
    /**
     * One NBI engine is shared by all fonts. Its parameters are switched only when a request's hdb
     * path differs from mLastHdbFilePath.
     */
    private volatile NBIEngine mNBIEngine;
    /**
     * Filled by doBeautifyFont just before each transform and read by the listener to map stroke
     * ids. It is removed only in onDrawNBIPath, after a delivery to a live callback.
     */
    private volatile Map<Long, NAIResult> mTaskIdAndNAIResultMap;

    /**
     * The single thread makes engine calls run one at a time, in the order they were queued.
     */
    private volatile ExecutorService executors;
    /**
     * Axis paths built up across HANDING callbacks and only touched inside the listener's
     * synchronized block. The callback receives this same list object, which the next START, EMPTY
     * or error clears.
     */
    private List<NBIAxisPath> nbiAxisPathList;
    /**
     * Outline paths built the same way as nbiAxisPathList; they are filled only when the native
     * side sends outline points.
     */
    private List<NBIAxisPath> nbiOutlinePathList;
    /**
     * Held weakly, so each read must check both the reference and get(). destroy() sets the field
     * to null, and start() replaces it.
     */
    private volatile WeakReference<BeautifyFontCallback> callback;

    /**
     * 当前的字体路径的完整路径
     */
    private volatile String mLastHdbFilePath = "";
    /**
     * Only showLogDetails() changes this, and only to true; when set, the listener adds the ext
     * string to its HANDING logs.
     */
    private boolean showLogDetails = false;

    private BeautifyFontManager() {
        mNAIEngineMap = new ConcurrentHashMap<>();
        mTaskIdAndNAIResultMap = new ConcurrentHashMap<>();
        executors = Executors.newSingleThreadExecutor();
        nbiAxisPathList = new ArrayList<>();
        nbiOutlinePathList = new ArrayList<>();

        LogUtil.w(TAG, "BeautifyFontManager init");
        // The NBI engine object is created here once, but it only becomes valid after start() runs
        // it on the executor.
        mNBIEngine = NBIEngine.createInstance();
        mLocalNBIListener = new JNIBeautifyFontListenerImpl();
    }

    /**
     * 获取此管理器的实例
     *
     * @return 此管理器的实例
     */
    public static BeautifyFontManager getInstance() {
        // The first check avoids locking once the instance exists. The second check, made under
        // the class lock, stops two racing threads from both constructing a manager.
        if (INSTANCE == null) {
            synchronized (BeautifyFontManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BeautifyFontManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * 判断是否支持
     *
     * @return 是否支持字体美化
     */
    public static boolean isSupportBeautifyFont() {
        // Both native library sets must load. The && short-circuits, so the NBI libraries are not
        // tried if the NAI libraries fail.
        return LocalEngineNative.loadLibraries() &&
                com.galnolia.nbi.local.LocalEngineNative.loadNativeLibraries();
    }

    /**
     * Shared request path: it resolves the engine and font index, obtains a result from the
     * strategy, prepares the NBI engine and starts the transform. Every failure before the
     * transform goes to onError.
     */
    private void doBeautifyFont(NAIResultCallback naiResultCallback, BeautifyConfig beautifyConfig, long taskId) {
        // Checked on the caller's thread before anything is queued, so this error is reported
        // synchronously.
        if (!isSupportBeautifyFont()) {
            reportError(new Exception("不支持字体美化"));
            return;
        }

        executors.execute(new Runnable() {
            @Override
            public void run() {
                // Looked up by the same full config path that start() used as the map key, so a
                // config that was never started fails here.
                NAIEngine naiEngine = mNAIEngineMap.get(beautifyConfig.getConfigBean().getFullFilePath());
                if (naiEngine == null) {
                    reportError(new Exception("naiEngine没有找到=" + beautifyConfig.getConfigBean().getFullFilePath()));
                    LogUtil.e(TAG, "已经注册的字体=" + mNAIEngineMap.keySet());
                    return;
                }

                if (!naiEngine.isValidate()) {
                    reportError(new Exception("naiEngine没有初始化=" + beautifyConfig.getConfigBean().getFullFilePath()));
                    return;
                }

                Map<String, Integer> fontFilePathAndIndexMap = naiEngine.getFontFilePathAndIndex();

                final String fontFilePath = beautifyConfig.getHdbFilePath();
                // The font index comes from the engine's own path-to-index map; the hdb path must
                // be one that start() passed in fontFilePathSet.
                Integer fontIndex = fontFilePathAndIndexMap.get(fontFilePath);
                if (fontIndex == null) {
                    reportError(new Exception("fontFilePath没有找到=" + fontFilePath));
                    LogUtil.e(TAG, "已经注册的字体=" + fontFilePathAndIndexMap);
                    return;
                }

                // The strategy runs on the executor thread, so its main-thread check normally
                // passes.
                NAIResult naiResult = naiResultCallback.getNAIResultImpl(naiEngine, fontIndex);
                // A result with exception NEGATIVE7 still continues to the transform, just like a
                // success; any other failure goes straight to onError.
                if (naiResult.isSuccess() || naiResult.getException() == NAIException.NEGATIVE7) {
                    if (!mNBIEngine.isValidate()) {
                        reportError(new Exception("nbiEngine没有初始化=" + beautifyConfig.getConfigBean().getFullFilePath()));
                        return;
                    }
                    // The previous transform is stopped and its points cleared first, so that
                    // points from the old task do not mix into the new one.
                    mNBIEngine.stopBeautify();//停止当前的
                    mNBIEngine.clearPoints();//清除上一次产生的路径点
                    LogUtil.d(TAG, "nai3,doBeautifyTransform start");

                    // Parameters are re-sent only on a change of path. For example, requests for
                    // hdb A, then B, then B again call setParameters twice; the third request
                    // reuses B's parameters.
                    if (!fontFilePath.equals(mLastHdbFilePath)) {
                        LogUtil.d(TAG, "字体路径发生改变，需要重新设置nbi参数");
                        // Searches the configs the NBI engine was started with for the first one
                        // whose hdb path matches this request.
                        Optional<BeautifyConfig> optional = mNBIEngine.getBeautifyConfigSet().stream().filter(config -> fontFilePath.equals(config.getHdbFilePath())).findFirst();
                        if (optional.isPresent()) {
                            // A failure here is reported but does not stop the transform.
                            // mLastHdbFilePath keeps its old value, so the next request for this
                            // path tries again.
                            boolean result = setParameters(optional.get());
                            if (!result) {
                                String errInfo = mNBIEngine.getErrorInfo();
                                LogUtil.d(TAG, "设置美化参数失败，错误信息=" + errInfo);
                                if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
                                    callback.get().onError(new Exception(errInfo));
                                }
                            }
                        } else {
                            reportError(new Exception("fontFilePath没有找到=" + fontFilePath));
                            LogUtil.e(TAG, "已注册的美字配置=" + mNBIEngine.getBeautifyConfigSet());
                            return;
                        }
                    }

                    // Stored before the transform starts because the listener looks the result up
                    // by taskId while it builds paths.
                    mTaskIdAndNAIResultMap.put(taskId, naiResult);

                    // The result and taskId are passed on; the taskId comes back as NAITaskGroupId
                    // in onNBICallback.
                    mNBIEngine.doBeautifyTransform(naiResult, 1L, taskId);

                } else {
                    // Any failure other than NEGATIVE7 is reported with the result's own
                    // exception, and nothing is stored for this taskId.
                    if (HWRUtil.isNotEmpty(BeautifyFontManager.this.callback) && HWRUtil.isNotEmpty(BeautifyFontManager.this.callback.get())) {
                        BeautifyFontManager.this.callback.get().onError(naiResult.getException());
                    }
                }

            }
        });
    }

    private void reportError(Exception exception) {
        // The field is read once into a local, so a concurrent destroy() that sets it to null
        // cannot break the check-then-use. With no live callback, the error is only logged.
        WeakReference<BeautifyFontCallback> ref = callback;
        BeautifyFontCallback cb = ref == null ? null : ref.get();
        if (cb != null) {
            cb.onError(exception);
        } else {
            LogUtil.e(TAG, "callback is empty, error=" + exception.getMessage());
        }
    }

    /**
     * 获取美化识别结果{@link  NAIResult}
     */
    public interface NAIResultCallback {
        /**
         * Called on the executor thread with an engine already found and checked. It must return a
         * non-null result, because doBeautifyFont calls isSuccess on it.
         */
        NAIResult getNAIResultImpl(NAIEngine naiEngine, int fontIndex);
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Cleared at once so no further results reach the caller. The engine teardown is queued
        // behind any work already pending.
        callback = null;
        executors.execute(new Runnable() {
            @Override
            public void run() {
                // Every NAI engine is destroyed if valid and then removed, so a later start()
                // creates fresh engines for each config.
                Iterator<Map.Entry<String, NAIEngine>> iterator = mNAIEngineMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, NAIEngine> item = iterator.next();
                    if (item.getValue().isValidate()) {
                        item.getValue().naiDestroyEngine();
                    }
                    iterator.remove();
                }
                // The NBI engine object and the executor stay in place; a later start() calls
                // start on this same NBIEngine instance again.
                if (mNBIEngine.isValidate()) {
                    mNBIEngine.setCallback(null);
                    mNBIEngine.destroyBeatifyEngine();
                }

            }
        });
    }

    /**
     * 清除当前的点数据
     */
    public void clearPoints() {
        // Queued so it cannot overlap a transform that is already running. It clears points on
        // every valid NAI engine and on the NBI engine.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                for (NAIEngine naiEngine : mNAIEngineMap.values()) {
                    if (naiEngine.isValidate()) {
                        LogUtil.d(TAG, "nai clearPoints result: " + naiEngine.naiClearPoints());
                    }
                }
                if (mNBIEngine.isValidate()) {
                    LogUtil.d(TAG, "nbi clearPoints result: " + mNBIEngine.clearPoints());
                }
            }
        });

    }

    /**
     * 执行公式美化图形识别
     *
     * @param pathList       需要美化的注解笔画数据
     * @param beautifyConfig 新版美字字体配置
     * @param taskId         异步回调taskId
     */
    public void doFormulaBeautify(List<RecognizePath> pathList, BeautifyConfig beautifyConfig, long taskId) {
        // Formula strategy: it feeds the stroke paths in and asks for a graphic result.
        doBeautifyFont(new NAIResultCallback() {
            @Override
            public NAIResult getNAIResultImpl(NAIEngine naiEngine, int fontIndex) {
                if (!naiEngine.isValidate()) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.ZERO, TAG);
                    return result;
                }

                // Error codes shared by the strategies: ZERO means the engine is not valid, ONE
                // means the caller is on the main thread, THREE means the input is empty.
                if (HWRUtil.isMainThread()) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.ONE, TAG);
                    return result;
                }

                if (HWRUtil.isEmpty(pathList)) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.THREE, TAG);
                    return result;
                }

                // Earlier points are cleared before the paths are added, so the result covers only
                // this pathList.
                naiEngine.naiClearPoints();

                for (int i = 0; i < pathList.size(); i++) {
                    naiEngine.addRecognizePath(pathList.get(i));
                }

                // fontIndex is passed for both arguments and also stored as mode and formulaMode
                // on the result.
                NAIResult result = naiEngine.getNAIResultForGraphic(fontIndex, fontIndex);
                result.setMode(fontIndex);
                result.setFormulaMode(fontIndex);
                return result;
            }
        }, beautifyConfig, taskId);
    }

    /**
     * 执行在线实时美化识别
     *
     * @param authToken      拿到的authToken信息
     * @param pathList       需要美化的注解笔画数据
     * @param beautifyConfig 新版美字字体配置
     * @param taskId         异步回调taskId
     */
    public void doRealtimeBeautify(String authToken, List<RecognizePath> pathList, BeautifyConfig beautifyConfig, long taskId) {
        // Realtime strategy: the same checks and path loading as the text strategy, but the result
        // comes from the realtime call using authToken.
        doBeautifyFont(new NAIResultCallback() {
            @Override
            public NAIResult getNAIResultImpl(NAIEngine naiEngine, int fontIndex) {
                if (!naiEngine.isValidate()) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.ZERO, TAG);
                    return result;
                }

                if (HWRUtil.isMainThread()) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.ONE, TAG);
                    return result;
                }

                if (HWRUtil.isEmpty(pathList)) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.THREE, TAG);
                    return result;
                }

                naiEngine.naiClearPoints();

                for (int i = 0; i < pathList.size(); i++) {
                    // The id the engine assigns to each added path is only logged here.
                    long id = naiEngine.addRecognizePath(pathList.get(i));
                    LogUtil.d(TAG, "addRecognizePath, naiId = " + id);
                }

                NAIResult result = naiEngine.getNAIResultForRealtime(authToken, fontIndex);
                result.setMode(fontIndex);
                return result;
            }
        }, beautifyConfig, taskId);
    }

    /**
     * 执行文本美化
     *
     * @param pathList       需要美化的注解笔画数据
     * @param beautifyConfig 新版美字字体配置
     * @param taskId         异步回调taskId
     */
    public void doTextBeautify(List<RecognizePath> pathList, BeautifyConfig beautifyConfig, long taskId) {
        // Text strategy: it loads the stroke paths and gets a plain recognition result for the
        // font index.
        doBeautifyFont(new NAIResultCallback() {
            @Override
            public NAIResult getNAIResultImpl(NAIEngine naiEngine, int fontIndex) {
                if (!naiEngine.isValidate()) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.ZERO, TAG);
                    return result;
                }

                if (HWRUtil.isMainThread()) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.ONE, TAG);
                    return result;
                }

                if (HWRUtil.isEmpty(pathList)) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.THREE, TAG);
                    return result;
                }

                naiEngine.naiClearPoints();

                for (int i = 0; i < pathList.size(); i++) {
                    naiEngine.addRecognizePath(pathList.get(i));
                }

                NAIResult result = naiEngine.getNAIResult(fontIndex);
                result.setMode(fontIndex);
                return result;
            }
        }, beautifyConfig, taskId);
    }

    /**
     * 根据文本点数据反转成笔画轴点
     *
     * @param naiTextBean    需要转换的文本点数据
     * @param beautifyConfig 新版美字字体配置
     * @param taskId         异步回调taskId
     */
    public void doTextToStroke(NAITextBean naiTextBean, BeautifyConfig beautifyConfig, long taskId) {
        // Reverse strategy: it sends text rows instead of strokes so the engine can produce stroke
        // axis points for them.
        doBeautifyFont(new NAIResultCallback() {
            @Override
            public NAIResult getNAIResultImpl(NAIEngine naiEngine, int fontIndex) {
                if (!naiEngine.isValidate()) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.ZERO, TAG);
                    return result;
                }

                if (HWRUtil.isMainThread()) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.ONE, TAG);
                    return result;
                }

                // A null bean and a bean with no rows both give exception THREE.
                if (HWRUtil.isEmpty(naiTextBean) || HWRUtil.isEmpty(naiTextBean.getRowList())) {
                    NAIResult result = new NAIResult();
                    result.setException(NAIException.THREE, TAG);
                    return result;
                }

                naiEngine.naiClearPoints();

                // No paths are added; the bean goes to the engine as JSON through the shared Gson
                // instance.
                NAIResult result = naiEngine.getNAIResult(HWREngineConstant.Constant.GSON.toJson(naiTextBean), fontIndex);
                result.setMode(fontIndex);
                return result;
            }
        }, beautifyConfig, taskId);
    }

    /**
     * 判断是否已经初始化
     *
     * @param beautifyConfig 新版美字字体配置
     * @return 是否已经初始化
     */
    public boolean isValidate(BeautifyConfig beautifyConfig) {
        // Not queued on the executor, so it can return false while a start() for this config is
        // still pending.
        NAIEngine naiEngine = mNAIEngineMap.get(beautifyConfig.getConfigBean().getFullFilePath());
        if (HWRUtil.isEmpty(naiEngine)) {
            return false;
        } else
            return naiEngine.isValidate() && mNBIEngine.isValidate();
    }

    /**
     * 设置是否输出轮廓点数据，默认不输出。
     *
     * @param outlineOutput 是否输出轮廓点:true : 输出轮廓点 ，false：不输出轮廓点
     * @param callback      回调，handler表示处理结果:true : 设置成功 ，false：设置失败
     */
    public void setOutlineOutput(boolean outlineOutput, AbsCoreCommonCallback<Boolean> callback) {
        // The callback runs on the executor thread and gets false when the NBI engine is not
        // valid. start() sets outline output to false at its end, so call this after start.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                if (!mNBIEngine.isValidate()) {
                    callback.onSuccess(false);
                } else {
                    boolean handler = mNBIEngine.nbiSetOutlineOutput(outlineOutput);
                    callback.onSuccess(handler);
                }
            }
        });
    }

    /**
     * 开启显示详细日志
     */
    public void showLogDetails() {
        // There is no matching call to turn detailed logging off again.
        this.showLogDetails = true;
    }

    /**
     * 开启识别而进行一些初始化操作
     *
     * @param context           上下文
     * @param authorizeFilePath 授权文件路径
     * @param beautifyConfig    新版美字字体配置
     * @param callback          回调
     */
    public void start(Context context, String authorizeFilePath, BeautifyConfig beautifyConfig, BeautifyFontCallback callback) {
        // Wraps the single config in a set and uses the set overload.
        LinkedHashSet<BeautifyConfig> beautifyConfigSet = new LinkedHashSet<>();
        beautifyConfigSet.add(beautifyConfig);
        start(context, authorizeFilePath, beautifyConfigSet, callback);
    }

    /**
     * 开启识别而进行一些初始化操作
     *
     * @param context           上下文
     * @param authorizeFilePath 授权文件路径
     * @param beautifyConfigSet 新版美字字体配置
     * @param callback          回调
     */
    public void start(Context context, String authorizeFilePath, LinkedHashSet<BeautifyConfig> beautifyConfigSet, BeautifyFontCallback callback) {
        // The callback is replaced even when the support check below fails, so later errors go to
        // this newest callback.
        this.callback = new WeakReference<>(callback);

        if (!isSupportBeautifyFont()) {
            onLoadFailed(callback, new Exception("不支持字体美化"));
            return;
        }

        executors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty set is thrown here and reported through onLoadFailed, like any
                    // other setup failure.
                    if (HWRUtil.isEmpty(beautifyConfigSet)) {
                        throw new Exception("beautifyConfigSet is empty");
                    }

                    final Context applicationContext = HWRCommonUtil.getApplicationContent(context);

                    // Collects the distinct hdb paths. A duplicate throws unless
                    // HWRCommonUtil.isDemoPackageNameList() is true. The full set is given to each
                    // NAI engine, which is how every engine can resolve a font index for any of
                    // these paths.
                    LinkedHashSet<String> fontFilePathSet = new LinkedHashSet<>();
                    for (BeautifyConfig beautifyConfig : beautifyConfigSet) {
                        if (fontFilePathSet.contains(beautifyConfig.getHdbFilePath())) {
                            if (!HWRCommonUtil.isDemoPackageNameList()){
                                throw new Exception("要美化的字体地址不能重复:" + beautifyConfig.getHdbFilePath());
                            }else {
                                LogUtil.e(TAG, "==========白名单的不做校验");
                            }
                        } else {
                            fontFilePathSet.add(beautifyConfig.getHdbFilePath());
                        }
                    }

                    // The loops that follow work on clones, so the caller's config objects are not
                    // passed to the engines.
                    LinkedHashSet<BeautifyConfig> beautifyConfigs = new LinkedHashSet<>();
                    for (BeautifyConfig item : beautifyConfigSet) {
                        beautifyConfigs.add(item.clone());
                    }

                    for (BeautifyConfig beautifyConfig : beautifyConfigs) {
                        // An engine already registered under the same full path is reused as-is,
                        // along with the fontFilePathSet it was first started with.
                        NAIEngine naiEngine = mNAIEngineMap.get(beautifyConfig.getConfigBean().getFullFilePath());
                        if (HWRUtil.isEmpty(naiEngine)) {
                            naiEngine = NAIEngine.createInstance();
                            boolean start = naiEngine.startV2(
                                    applicationContext,
                                    authorizeFilePath,
                                    beautifyConfig.getConfigBean().getFilePath(),
                                    beautifyConfig.getConfigBean().getFileName(),
                                    fontFilePathSet,
                                    true,
                                    "",
                                    0
                            );
                            // Registration happens only after a successful start. A failure
                            // throws, and engines created earlier in this loop stay in the map.
                            if (!start) {
                                throw new Exception(naiEngine.getErrorInfo());
                            }
                            mNAIEngineMap.put(beautifyConfig.getConfigBean().getFullFilePath(), naiEngine);
                        }
                    }

                    // The NBI engine is started with all cloned configs; doBeautifyFont later
                    // searches this set when the hdb path changes.
                    boolean start = mNBIEngine.start(applicationContext, authorizeFilePath, beautifyConfigs);
                    if (!start) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }

                    // Without the listener no transform results would arrive, so a failure here
                    // aborts the start.
                    boolean setCallback = mNBIEngine.setCallback(mLocalNBIListener);
                    LogUtil.d(TAG, "setCallback result: " + setCallback);
                    if (!setCallback) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    // Parameters from the first config in insertion order are applied; on success
                    // this also sets mLastHdbFilePath.
                    BeautifyConfig beautifyConfig = beautifyConfigs.iterator().next();
                    boolean result = setParameters(beautifyConfig);
                    if (!result) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }

                    // Outline output is reset to false on each start; the result is only logged.
                    result = mNBIEngine.nbiSetOutlineOutput(false);
                    LogUtil.d(TAG, "nbiSetOutlineOutput result: " + result);

                    // Notified on the executor thread through the strong callback parameter, not
                    // through the weak field.
                    onLoaded(callback);
                } catch (Exception exception) {
                    LogUtil.e(TAG, exception);
                    onLoadFailed(callback, exception);
                }
            }
        });
    }

    /**
     * 正常情况下，当调用{@link #start(Context, String, BeautifyConfig, BeautifyFontCallback)}                       {@link #start(Context, String, LinkedHashSet, BeautifyFontCallback)}
     * 初始化start时返回异常时，执行
     *
     * @param exception 异常
     */
    private void onLoadFailed(BeautifyFontCallback callback, Exception exception) {
        // A null callback only logs, so a failed start is then visible only in the log.
        if (HWRUtil.isEmpty(callback)) {
            LogUtil.e(TAG, "callback is empty，onLoadFailed callback failed, error=" + exception.getMessage());
            return;
        }
        LogUtil.w(TAG, "BeautifyFontManager start start failed,callback onLoadFailed, error=" + exception.getMessage());
        callback.onLoadFailed(exception);
    }

    /**
     * 正常情况下，当调用{@link #start(Context, String, BeautifyConfig, BeautifyFontCallback)}                       {@link #start(Context, String, LinkedHashSet, BeautifyFontCallback)}
     * 初始化start时返回成功时，执行
     */
    private void onLoaded(BeautifyFontCallback callback) {
        // A null callback skips the success notification without any other effect.
        if (HWRUtil.isEmpty(callback)) {
            LogUtil.e(TAG, "callback is empty，onLoadFailed callback failed");
            return;
        }
        LogUtil.w(TAG, "BeautifyFontManager start success,callback onLoad");
        callback.onLoaded();
    }

    /**
     * Builds a flat array of key/value pairs with keys 0 to 9. For example, continuity 5 and
     * cursive 2 give para = [0,5,1,2,...]. Key 8 is always sent with the value 3. On success the
     * config's hdb path becomes mLastHdbFilePath.
     */
    private boolean setParameters(BeautifyConfig beautifyConfig) {
        if (!mNBIEngine.isValidate()) {
            return false;
        }
        BeautifyParameter parameter = beautifyConfig.getBeautifyParameter();

        // 参数以 key, value 成对排列
        int paraNum = 10;
        ArrayList<Integer> tmpArray = new ArrayList<>();
        tmpArray.add(0);
        tmpArray.add(parameter.getContinuity());

        tmpArray.add(1);
        tmpArray.add(parameter.getCursive());

        tmpArray.add(2);
        tmpArray.add(parameter.getLightBrush());

        tmpArray.add(3);
        tmpArray.add(parameter.getWidth());

        tmpArray.add(4);
        tmpArray.add(parameter.getBrushTexture());

        tmpArray.add(5);
        tmpArray.add(parameter.getFeiBai());

        tmpArray.add(6);
        tmpArray.add(parameter.getYiYang());

        tmpArray.add(7);
        tmpArray.add(parameter.getSmooth());

        tmpArray.add(8);
        tmpArray.add(3);

        tmpArray.add(9);
        tmpArray.add(parameter.getAutoSmooth());

        // paraNum * 2 = 20 matches the 20 values added above. Raising paraNum without adding pairs
        // would make tmpArray.get throw IndexOutOfBoundsException.
        int[] para = new int[paraNum * 2];
        for (int i = 0; i < para.length; i++) {
            para[i] = tmpArray.get(i);
        }
        boolean result = mNBIEngine.setParameters(para);
        LogUtil.w(TAG, "setParameters result: " + result + ",para=" + Arrays.toString(para));
        if (result) {
            mLastHdbFilePath = beautifyConfig.getHdbFilePath();
        }
        return result;
    }

    /**
     * Receives native NBI callbacks and turns the flat coordinate arrays into paths in the shared
     * lists. It sends START, HANDING, FINISHED, EMPTY and INVALID_POINTER on to the manager's
     * callback.
     */
    public class JNIBeautifyFontListenerImpl implements LocalNBIListener {

        private JNIBeautifyFontListenerImpl() {
        }

        @Override
        public final void onNBICallback(long engineId, long NAITaskGroupId, double[] axisXArr, double[] axisYArr,
                                        double[] widthArr, byte[] axisStatus, double[] outlineXArr, double[] outlineYArr, byte[] outlineStatus,
                                        String ext, int index, int total, int status) {
            // Locks this listener instance so callbacks cannot interleave while they append to or
            // clear the shared path lists.
            synchronized (this) {
                try {
                    if (status == NBIStatus.HANDING.getStatus()) {
                        int nbiAxisPathSize = 0;
                        // Each status byte of 1 starts a new stroke, so counting them gives the
                        // number of paths, which is used only in the log.
                        for (byte item : axisStatus) {
                            if (item == 1)
                                nbiAxisPathSize++;
                        }

                        if (HWRCommonUtil.isWhileList() || showLogDetails) {
                            LogUtil.d(TAG, "onNBICallback status: " + status + " index:" + index + ",total=" + total + ",taskId=" + NAITaskGroupId + ",axish.length=" + axisStatus.length + ",outlineh.length=" + outlineStatus.length + ",nbi path size=" + nbiAxisPathSize + ",ext=" + ext);
                        } else {
                            LogUtil.d(TAG, "onNBICallback status: " + status + " index:" + index + ",total=" + total + ",taskId=" + NAITaskGroupId + ",axish.length=" + axisStatus.length + ",outlineh.length=" + outlineStatus.length + ",nbi path size=" + nbiAxisPathSize);
                        }
                    } else {
                        LogUtil.d(TAG, "onNBICallback status: " + status + " index:" + index + ",total=" + total + ",taskId=" + NAITaskGroupId + ",axish.length=" + axisStatus.length + ",outlineh.length=" + outlineStatus.length);
                    }

                    if (status == NBIStatus.START.getStatus()) {
                        resetData();
                    } else if (status == NBIStatus.HANDING.getStatus()) {
                        boolean valid = false;
                        // ext is a ';'-separated list. Each item starting with "valid=" sets the
                        // flag, and the last such item decides it; for example,
                        // "valid=1;relationship=3,4" gives valid = true.
                        final String[] extArr = ext.split(";");

                        for (String item : extArr) {
                            if (HWRUtil.isEmpty(item) || !item.startsWith("valid=")) continue;
                            // Splitting "valid=1" gives ["", "1"]. A bare "valid=" gives [""],
                            // which has length 1, so it is logged and skipped.
                            String[] arr = item.split("valid=");
                            if (arr.length < 2) {
                                LogUtil.e(TAG, "Please note that you can't find the valid，ext=" + ext);
                                continue;
                            }

                            if ("1".equals(arr[1])) {
                                valid = true;
                            } else {
                                valid = false;
                                if (HWRCommonUtil.isWhileList() || showLogDetails) {
                                    LogUtil.w(TAG, "valid=0,ext=" + ext + ",axish.length=" + axisStatus.length);
                                }
                            }
                        }

                        int size = axisStatus.length;
                        NBIAxisPath nbiAxisPath = null;
                        // The current time is the base, and it is incremented for every point, so
                        // timestamps strictly increase through the axis points and then the
                        // outline points.
                        long t = System.currentTimeMillis();
                        if (size == 0) {
                            // An empty, invalid block still adds a point-less path that carries
                            // the ext and the relationship ids.
                            if (valid == false) {
                                nbiAxisPath = createNbiAxisPath(NAITaskGroupId, ext, false);
                                nbiAxisPathList.add(nbiAxisPath);
                            } else {
                                LogUtil.e(TAG, "逻辑异常，数据有效，但是获取不到数据长度，请确认，ext=" + ext);
                            }
                        } else {
                            for (int i = 0; i < size; i++) {
                                float strokeWidth = (float) widthArr[i];
                                float x = (float) axisXArr[i];
                                float y = (float) axisYArr[i];
                                t++;

                                // A status of 1 opens a new path, and the following points join
                                // it. If the first status is not 1, nbiAxisPath is still null, and
                                // the resulting exception goes to the catch below.
                                if (axisStatus[i] == 1) {
                                    nbiAxisPath = createNbiAxisPath(NAITaskGroupId, ext, valid);
                                    nbiAxisPathList.add(nbiAxisPath);
                                }
                                nbiAxisPath.getNbiAxisPointList().add(new NBIAxisPoint(x, y, strokeWidth, t));
                            }
                        }

                        size = outlineStatus.length;
                        nbiAxisPath = null;
                        for (int i = 0; i < size; i++) {
                            float x = (float) outlineXArr[i];
                            float y = (float) outlineYArr[i];
                            t++;

                            if (outlineStatus[i] == 1) {
                                // Outline paths get no relationship ids, and every outline point
                                // is given width 1f.
                                nbiAxisPath = new NBIAxisPath();
                                nbiAxisPath.setExt(ext);
                                nbiAxisPath.setValidate(valid);
                                nbiOutlinePathList.add(nbiAxisPath);
                            }
                            nbiAxisPath.getNbiAxisPointList().add(new NBIAxisPoint(x, y, 1f, t));
                        }
                        // Returns before the terminal branches, so HANDING only collects data and
                        // never notifies the callback.
                        return;
                    } else if (status == NBIStatus.FINISHED.getStatus()) {
                        // Paths with no points are filtered out before delivery, which includes
                        // the placeholders made for empty, invalid blocks.
                        HWRUtil.filterEmptyPointsByNBIAxisPath(nbiOutlinePathList);
                        HWRUtil.filterEmptyPointsByNBIAxisPath(nbiAxisPathList);
                        LogUtil.d(TAG,"nai5,nbi finished,nbiAxisPathList.size()="+nbiAxisPathList.size()+",nbiOutlinePathList.size()="+nbiOutlinePathList.size());
                        onDrawNBIPath(NAITaskGroupId);
                    } else if (status == NBIStatus.INVALID_POINTER.getStatus()) {
                        // Clears the partial data and reports the stored result's data pointer.
                        // The stored result stays in mTaskIdAndNAIResultMap.
                        LogUtil.e(TAG, "nai INVALID_POINTER，this.naiResult.getDataPointer()=" + mTaskIdAndNAIResultMap.get(NAITaskGroupId).getDataPointer());
                        resetData();
                        if (HWRUtil.isNotEmpty(BeautifyFontManager.this.callback) && HWRUtil.isNotEmpty(BeautifyFontManager.this.callback.get())) {
                            BeautifyFontManager.this.callback.get().onError(new Exception("INVALID POINTER :" + mTaskIdAndNAIResultMap.get(NAITaskGroupId).getDataPointer()));
                        }
                    } else if (status == NBIStatus.EMPTY.getStatus()) {
                        // Delivers empty lists so the caller still receives a completion for this
                        // taskId.
                        resetData();
                        onDrawNBIPath(NAITaskGroupId);
                    }
                } catch (Exception e) {
                    // Any parse failure clears the partial paths and reports the exception to a
                    // live callback.
                    LogUtil.e(TAG, "nbi parse exception=" + LogUtil.getStackTraceString(e));
                    resetData();
                    if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
                        callback.get().onError(e);
                    }
                }
            }
        }

        /**
         * Builds a path with ext and validity, then turns the "relationship=" stroke ids into ids
         * from the stored result's map. For example, "relationship=2,5" looks up 2 and 5 and adds
         * only the ids that are found. A non-numeric id throws NumberFormatException into
         * onNBICallback's catch.
         */
        private NBIAxisPath createNbiAxisPath(long taskId, String ext, boolean valid) {
            NBIAxisPath nbiAxisPath = new NBIAxisPath();
            nbiAxisPath.setExt(ext);
            nbiAxisPath.setValidate(valid);

            NAIResult naiResult = mTaskIdAndNAIResultMap.get(taskId);

            final String[] dirs = ext.split(";");
            for (String item : dirs) {
                if (HWRUtil.isEmpty(item)) continue;
                if (item.startsWith("relationship=")) {
                    String[] arr = item.split("relationship=");

                    if (arr.length >= 2) {
                        String[] tmp = arr[1].split(",");
                        for (String strokeId : tmp) {
                            Long addId = naiResult.getHWRStrokeIdAndHWEIdMap().get(Integer.parseInt(strokeId));
                            if (HWRUtil.isNotEmpty(addId)) {
                                nbiAxisPath.getAddIdListLong().add(addId);
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "Please note that you can't find the strokes id，ext=" + ext);
                    }
                }
            }
            return nbiAxisPath;
        }

        /**
         * Passes the live lists to onContentChanged, then drops the stored result for this taskId.
         * If the callback is gone, it returns first and the stored result stays.
         */
        private void onDrawNBIPath(long taskId) {
            if (HWRUtil.isEmpty(callback)) {
                LogUtil.w(TAG, "onDrawNBIPath callback is empty");
                return;
            }
            final BeautifyFontCallback beautifyFontCallback = BeautifyFontManager.this.callback.get();
            if (HWRUtil.isEmpty(beautifyFontCallback)) {
                LogUtil.w(TAG, "onDrawNBIPath nbiCallback is empty");
                return;
            }
            beautifyFontCallback.onContentChanged(taskId, nbiAxisPathList, nbiOutlinePathList);
            mTaskIdAndNAIResultMap.remove(taskId);
        }

        /**
         * Clears the lists in place. Any list already handed to the callback empties too, because
         * it is the same object.
         */
        private void resetData() {
            nbiAxisPathList.clear();
            nbiOutlinePathList.clear();
        }
    }
}
