/*
 * Singleton front end for a beautification engine that streams results back to a weakly held
 * callback. start runs on a background thread: it starts the engine, registers this object as the
 * engine's listener and sends the parameters, then reports onLoad or onError. Each transform call
 * first stops any running job and clears the engine's points, and results then arrive through
 * onNBICallback as a sequence of statuses. START clears the two shared path lists and each HANDING
 * batch adds to them. FINISHED or EMPTY hands the lists to the callback, while STOPPED,
 * INVALID_POINTER and parse errors reset them and notify the callback.
 */
package com.galnolia.nbi.sdk;

import android.content.Context;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.common.bean.NBIResult;
import com.galnolia.common.exception.NBIException;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.nai.sdk.NAIPath;
import com.galnolia.nbi.local.LocalNBIListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LocalNBIListener so the engine can report back through onNBICallback once start has
 * registered this instance with setCallback.
 */
public class NBIEngineManagerV2 implements LocalNBIListener {

    private static final String TAG = "NBIEngineManagerV2";

    /**
     * Created lazily by getInstance and shared by every caller of this class.
     */
    private static NBIEngineManagerV2 instance;
    /**
     * Held weakly so the manager does not keep the caller alive; destroyEngine sets it to null,
     * and get() may return null once the caller is collected.
     */
    private WeakReference<NBICallbackV2> callback;
    /**
     * Created once in the constructor; all engine work goes through this object.
     */
    private NBIEngine mNBIEngine;

    /**
     * Set by the NAIResult transform calls; createNbiAxisPath reads its stroke-id map and the
     * INVALID_POINTER branch logs its data pointer, so it must be set before the engine reports
     * back.
     */
    private NAIResult naiResult;

    private NBIEngineManagerV2() {
        LogUtil.d(TAG, "NBIEngineManagerV2 init");
        this.mNBIEngine = NBIEngine.createInstance();
    }

    /**
     * Keyed by the caller's param and filled only by the deprecated list-based transform when its
     * unsupported list is non-empty; a later call with the same param replaces the entry.
     */
    private Map<Long, List<NAIPath>> unsupportedRecognizePathMap = new HashMap<>();


    /**
     * Collect paths across HANDING batches between START and FINISHED; these same list objects are
     * passed to the callback, and resetData empties them in place.
     */
    private List<NBIAxisPath> nbiAxisPathList = new ArrayList<>();
    private List<NBIAxisPath> nbiOutlinePathList = new ArrayList<>();

    /**
     * Set by showLogDetails; together with HWRCommonUtil.isWhileList it switches on the verbose
     * log lines that include the ext string.
     */
    private boolean showLogDetails = false;


    /**
     * Builds a path holding ext and the validity flag, then looks through the semicolon-separated
     * items of ext for one starting with relationship=. Each comma-separated number in that item
     * is mapped through naiResult's stroke-id map to a long id. For example, ext
     * "valid=1;relationship=3,7" looks up keys 3 and 7. Keys missing from the map are skipped, but
     * a non-numeric entry makes parseInt throw, and onNBICallback catches that.
     */
    private NBIAxisPath createNbiAxisPath(String ext, boolean validate) {
        NBIAxisPath nbiAxisPath = new NBIAxisPath();
        nbiAxisPath.setExt(ext);
        nbiAxisPath.setValidate(validate);
        String[] extArray = ext.split(";");
        for (String item : extArray) {
            if (!HWRUtil.isEmpty(item) && item.startsWith("relationship=")) {
                // Splitting on the prefix leaves an empty first element, so items[1] holds the id
                // list; with nothing after the prefix the array is shorter than 2 and only a log
                // line is written.
                String[] items = item.split("relationship=");
                if (items.length >= 2) {
                    String[] idArray = items[1].split(",");
                    for (String idStr : idArray) {
                        Long idLong = naiResult.getHWRStrokeIdAndHWEIdMap().get(Integer.parseInt(idStr));
                        if (HWRUtil.isNotEmpty(idLong)) {
                            nbiAxisPath.getAddIdListLong().add(idLong);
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
     * Double-checked locking: the lock is taken only while instance is null, and the inner check
     * stops two racing threads from each building an engine.
     */
    public static NBIEngineManagerV2 getInstance() {
        if (instance == null) {
            synchronized (NBIEngineManagerV2.class) {
                if (instance == null) {
                    instance = new NBIEngineManagerV2();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the accumulated lists themselves, not copies, along with the caller's param. If the
     * callback was never set, was cleared by destroyEngine or has been collected, only a warning
     * is logged.
     */
    private void onDrawNBIPath(long param) {
        if (HWRUtil.isEmpty(callback)) {
            LogUtil.w(TAG, "onDrawNBIPath callback is empty");
            return;
        }
        NBICallbackV2 nbiCallback = this.callback.get();
        if (HWRUtil.isEmpty(nbiCallback)) {
            LogUtil.w(TAG, "onDrawNBIPath nbiCallback is empty");
            return;
        }
        nbiCallback.onDrawNBIPath(param, nbiAxisPathList, nbiOutlinePathList);
    }

    /**
     * Clears in place, so any list already handed to the callback becomes empty too.
     */
    private void resetData() {
        nbiAxisPathList.clear();
        nbiOutlinePathList.clear();
    }


    /**
     * 开启详细日志
     */
    public void showLogDetails() {
        showLogDetails = true;
    }

    /**
     * 开始初始化美化引擎
     *
     * @param context               上下文
     * @param certifyFilePath       授权文件路径
     * @param nbiParameter          美化参数
     * @param callback              美化回调
     */
    public void start(Context context, String certifyFilePath, NBIParameter nbiParameter, NBICallbackV2 callback) {
        // Uses the default layout intensity 4, which setParameters sends to the engine as 3.
        this.start(context, certifyFilePath, 4, nbiParameter, callback);
    }

    public boolean setParameters(NBIParameter nbiParameter) {
        // Same default intensity 4 as the short start overload.
        return this.setParameters(4, nbiParameter);
    }

    /**
     * 清除所有数据
     */
    public void clearPoints() {
        if (!isValidate()) {
            return;
        }
        LogUtil.d(TAG, "clearPoints result: " + mNBIEngine.clearPoints());
    }

    /**
     * 销毁美化引擎
     */
    public void destroyEngine() {
        // The callback is dropped first so later engine events cannot reach the caller, and the
        // engine listener is removed before the engine is destroyed.
        this.callback = null;
        if (isValidate()) {
            mNBIEngine.setCallback(null);
            mNBIEngine.destroyBeatifyEngine();
        }
    }

    /**
     * 停止美化（在doBeautify之前执行）
     */
    public void stop() {
        if (!isValidate()) {
            return;
        }
        mNBIEngine.stopBeautify();
    }

    /**
     * 在子线程中初始化美化引擎
     *
     * @param context               上下文
     * @param certifyFilePath       授权文件路径
     * @param selectedIntensity     排版强度（默认4）
     * @param nbiParameter          美化参数
     * @param callback              美化回调
     */
    public void start(Context context, String certifyFilePath, int selectedIntensity, NBIParameter nbiParameter,
                      NBICallbackV2 callback) {
        // The weak reference is set before the thread starts, so both the worker's error path and
        // later engine events can see it.
        this.callback = new WeakReference<NBICallbackV2>(callback);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Each failing step throws with the engine's last error text, so a single
                    // catch reports every failure through onError.
                    boolean b = mNBIEngine.start(context, certifyFilePath);
                    if (!b) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    b = mNBIEngine.setCallback(NBIEngineManagerV2.this);
                    LogUtil.d(TAG, "setCallback result: " + b);
                    if (!b) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    //设置美化强度和美化参数
                    b = setParameters(selectedIntensity, nbiParameter);
                    if (!b) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    // Solid outline output is turned off after the parameters are set; the result
                    // of this call is not checked.
                    nbiSetOutlineOutput(false);
                    // Uses the strong parameter captured by the thread rather than the weak field,
                    // so onLoad reaches the caller even if nothing else holds the callback.
                    callback.onLoad();
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    // The error path reads the weak field instead, which is null if destroyEngine
                    // ran in the meantime.
                    if (HWRUtil.isNotEmpty(NBIEngineManagerV2.this.callback) && HWRUtil.isNotEmpty(NBIEngineManagerV2.this.callback.get())) {
                        NBIEngineManagerV2.this.callback.get().onError(e);
                    }
                }
            }
        }.start();
    }

    /**
     * 贝塞尔美化接口 矢量数据
     *
     * @param naiPathList                 本次美化的数据
     * @param unsupportedRecognizePathList 不支持美化的笔划集合
     * @param param                       api层用于标识本次美化的参数
     */
    @Deprecated
    public void doBeautifyTransform(List<NAIPath> naiPathList, List<NAIPath> unsupportedRecognizePathList, long param) {
        if (!isValidate()) {
            return;
        }
        // Stops any running transform and clears the engine's points so the new strokes are not
        // mixed with the previous job.
        this.stop();
        this.clearPoints();
        // An empty list is only logged; the engine is still called with it.
        if (HWRUtil.isEmpty(naiPathList)) {
            LogUtil.w(TAG, "nai3,doBeautifyTransform naiTransformResult is empty");
        }
        if (HWRUtil.isNotEmpty(unsupportedRecognizePathList)) {
            unsupportedRecognizePathMap.put(param, unsupportedRecognizePathList);
        }
        LogUtil.d(TAG, "nai3,doBeautifyTransform start");
        // Returns once the request is handed over; the paths arrive later through onNBICallback,
        // tagged with param.
        boolean result = mNBIEngine.doBeautifyTransform(naiPathList, 1,param);
        LogUtil.d(TAG, "nai3,doBeautifyTransform end, result: " + result);
    }

    /**
     * 贝塞尔美化接口 图片数据
     *
     * @param naiResult   本次美化的数据
     * @return 结果
     */
    public NBIResult doBeautifyTransformV2(NAIResult naiResult) {
        // Errors go into the returned NBIResult instead of being thrown: ZERO if the engine is not
        // valid, ONE on the main thread, and THREE wrapping the message of anything caught.
        NBIResult result = new NBIResult();
        if (!isValidate()) {
            result.setException(NBIException.ZERO);
            return result;
        }
        try {
            // Refused on the main thread because the engine call below returns its result pointer
            // directly instead of through the callback.
            if (HWRUtil.isMainThread()) {
                result.setException(NBIException.ONE);
                LogUtil.e(TAG, naiResult.getException().getMessage());
                return result;
            }
            this.stop();
            this.clearPoints();
            LogUtil.d(TAG, "doBeautifyTransformV2 start");
            // Stored before the call so createNbiAxisPath can resolve relationship ids if the
            // engine reports paths for this job.
            this.naiResult = naiResult;
            long nbiDataPointer = mNBIEngine.doBeautifyTransformV2(naiResult, 1);
            LogUtil.d(TAG, "doBeautifyTransformV2 end, nbiDataPointer: " + nbiDataPointer);
            result.setDataPointer(nbiDataPointer);
        } catch (Throwable e) {
            LogUtil.e(TAG, "doBeautifyTransformV2 error=" + e.getMessage());
            result.setException(new NBIException(NBIException.THREE.getCode(), NBIException.THREE + "=" + e.getMessage()));
        }
        return result;
    }

    /**
     * 贝塞尔美化接口
     *
     * @param naiResult 本次美化的数据
     * @param param     api层用于标识本次美化的参数
     */
    public void doBeautifyTransform(NAIResult naiResult, long param) {
        if (!isValidate()) {
            return;
        }
        this.stop();
        this.clearPoints();
        LogUtil.d(TAG, "doBeautifyTransform start");
        // Stored before the transform so that callbacks for this job resolve relationship ids
        // against this result.
        this.naiResult = naiResult;
        boolean result = mNBIEngine.doBeautifyTransform(naiResult, 1,param);
        LogUtil.d(TAG, "doBeautifyTransform end, result: " + result);
    }

    /**
     * 美化返回的数据格式
     *
     * @param x      拐点x
     * @param y      拐点y
     * @param width  拐点宽度
     * @param h      是否是新笔划
     * @param ext    扩展字段　格式示例：valid=1
     * @param index  当前序号
     * @param total  总数
     * @param status 状态
     */
    @Override
    public void onNBICallback(long engine, long param, double[] x, double[] y, double[] width, byte[] h, double[] outlinex, double[] outliney, byte[] outlineh, String ext, int index, int total, int status) {
        // Synchronized on this so that concurrent engine callbacks cannot interleave changes to
        // the shared lists. Any exception resets the lists and is reported through onError.
        synchronized (this) {
            try {
                if (status == NBIStatus.HANDING.getStatus()) {
                    // Counts the path-start markers in the axis batch, where h[k] equals 1;
                    // h={1,0,0,1,0} gives 2. The count is used only for logging.
                    int len = h.length;
                    int size = 0;

                    for (int k = 0; k < len; ++k) {
                        if (h[k] == 1) {
                            ++size;
                        }
                    }

                    if (HWRCommonUtil.isWhileList() || showLogDetails) {
                        LogUtil.d(TAG, "onNBICallback status: " + status + " index:" + index + ",total=" + total + ",param=" + param + ",axish.length=" + h.length + ",outlineh.length=" + outlineh.length + ",nbi path size=" + size + ",ext=" + ext);
                    } else {
                        LogUtil.d(TAG, "onNBICallback status: " + status + " index:" + index + ",total=" + total + ",param=" + param + ",axish.length=" + h.length + ",outlineh.length=" + outlineh.length + ",nbi path size=" + size);
                    }
                } else {
                    LogUtil.d(TAG, "onNBICallback status: " + status + " index:" + index + ",total=" + total + ",param=" + param + ",axish.length=" + h.length + ",outlineh.length=" + outlineh.length);
                }
                // START discards the previous job's paths before HANDING batches arrive.
                if (status == NBIStatus.START.getStatus()) {
                    resetData();
                    return;
                }
                if (status == NBIStatus.HANDING.getStatus()) {
                    // Only the exact value valid=1 marks this batch valid; any other value, or no
                    // valid= item at all, leaves it invalid, and if several valid= items appear
                    // the last one decides.
                    String[] extArray = ext.split(";");
                    boolean validate = false;
                    for (String item : extArray) {
                        if (!HWRUtil.isEmpty(item) && item.startsWith("valid=")) {
                            String[] items = item.split("valid=");
                            if (items.length >= 2) {
                                if ("1".equals(items[1])) {
                                    validate = true;
                                } else {
                                    validate = false;
                                    if (HWRCommonUtil.isWhileList() || showLogDetails) {
                                        LogUtil.w(TAG, "valid=0,ext=" + ext + ",axish.length=" + h.length);
                                    }
                                }
                            } else {
                                LogUtil.e(TAG, "Please note that you can't find the valid，ext=" + ext);
                            }
                        }
                    }
                    int size = h.length;
                    // Starts from the current time and is raised once per point across both the
                    // axis and outline loops, so the points within one batch get distinct,
                    // increasing ids.
                    long sid = System.currentTimeMillis();
                    // With no axis points, an invalid batch still adds a path with no points that
                    // carries ext and its relationship ids; a valid batch with no points is only
                    // logged.
                    if (size == 0) {
                        if (!validate) {
                            NBIAxisPath nbiAxisPath = createNbiAxisPath(ext, false);
                            nbiAxisPathList.add(nbiAxisPath);
                        } else {
                            LogUtil.e(TAG, "逻辑异常，数据有效，但是获取不到数据长度，请确认，ext=" + ext);
                        }
                    } else {
                        NBIAxisPath nbiAxisPath = null;
                        int k = 0;
                        // Each h[k]==1 opens a new path that takes this point and the following
                        // ones until the next marker; h={1,0,1} gives two paths of 2 and 1 points.
                        // x, y and width are read at the same index, so they must be at least as
                        // long as h.
                        for (; k < size; ++k) {
                            float x1 = (float) width[k];
                            float x2 = (float) x[k];
                            float y2 = (float) y[k];
                            sid++;
                            if (h[k] == 1) {
                                nbiAxisPath = createNbiAxisPath(ext, validate);
                                nbiAxisPathList.add(nbiAxisPath);
                            }
                            nbiAxisPath.getNbiAxisPointList().add(new NBIAxisPoint(x2, y2, x1, sid));
                        }
                    }

                    // Outline points are grouped the same way by outlineh, with width fixed at 1.
                    // They are built directly rather than through createNbiAxisPath, so they carry
                    // no relationship ids.
                    size = outlineh.length;

                    NBIAxisPath nbiOutlinePath = null;
                    int k = 0;
                    for (; k < size; ++k) {
                        float x2 = (float) outlinex[k];
                        float y2 = (float) outliney[k];
                        sid++;
                        if (outlineh[k] == 1) {
                            nbiOutlinePath = new NBIAxisPath();
                            nbiOutlinePath.setExt(ext);
                            nbiOutlinePath.setValidate(validate);
                            nbiOutlinePathList.add(nbiOutlinePath);
                        }
                        nbiOutlinePath.getNbiAxisPointList().add(new NBIAxisPoint(x2, y2, 1, sid));
                    }
                    // Progress is reported once per batch using the engine's index and total.
                    NBICallbackV2 nbiCallback = this.callback.get();
                    if (HWRUtil.isNotEmpty(nbiCallback)) {
                        nbiCallback.onProgress(index, total);
                    }
                    return;
                }
                if (status == NBIStatus.FINISHED.getStatus()) {

                    // Both lists pass through HWRUtil.filterEmptyPointsByNBIAxisPath before they
                    // are delivered.
                    HWRUtil.filterEmptyPointsByNBIAxisPath(nbiOutlinePathList);
                    HWRUtil.filterEmptyPointsByNBIAxisPath(nbiAxisPathList);

                    LogUtil.d(TAG, "nai5,nbi finished,nbiAxisPathList.size()=" + nbiAxisPathList.size() + ",nbiOutlinePathList.size()=" + nbiOutlinePathList.size());

                    onDrawNBIPath(param);

                    return;
                }
                if (status == NBIStatus.INVALID_POINTER.getStatus()) {
                    // Reports the data pointer of the most recently stored naiResult.
                    LogUtil.e(TAG, "nai INVALID_POINTER，this.naiResult.getDataPointer()=" + this.naiResult.getDataPointer());
                    resetData();
                    if (HWRUtil.isNotEmpty(this.callback) && HWRUtil.isNotEmpty(this.callback.get())) {
                        this.callback.get().onError(new Exception("INVALID POINTER :" + this.naiResult.getDataPointer()));
                    }
                    return;
                }
                // EMPTY still delivers, so the callback receives two empty lists for this param.
                if (status == NBIStatus.EMPTY.getStatus()) {
                    resetData();
                    onDrawNBIPath(param);
                    return;
                }
                // STOPPED discards partial results and calls onCancel instead of delivering paths;
                // any status not handled here is only logged.
                if (status == NBIStatus.STOPPED.getStatus()) {
                    resetData();
                    if (HWRUtil.isNotEmpty(this.callback) && HWRUtil.isNotEmpty(this.callback.get())) {
                        this.callback.get().onCancel();
                    }
                    return;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "nbi parse exception=" + LogUtil.getStackTraceString(e));
                resetData();
                if (HWRUtil.isNotEmpty(this.callback) && HWRUtil.isNotEmpty(this.callback.get())) {
                    this.callback.get().onError(e);
                }
            }
        }
    }

    /**
     * 设置贝塞尔以及美化参数
     *
     * @param selectedIntensity 排版强度
     * @param nbiParameter      贝塞尔参数
     * @return boolean 返回结果
     */
    public boolean setParameters(int selectedIntensity, NBIParameter nbiParameter) {
        // Returns false without touching the engine when it is not valid, and start treats that as
        // a failure.
        if (!isValidate()) {
            return false;
        }

        // 参数类型与参数值成对排列
        int[] para =
                new int[]{
                        0,
                        nbiParameter.getContinuity(),
                        1,
                        nbiParameter.getCursive(),
                        2,
                        nbiParameter.getLightBrush(),
                        3,
                        nbiParameter.getWidth(),
                        4,
                        nbiParameter.getBrushTexture(),
                        5,
                        nbiParameter.getFeiBai(),
                        6,
                        nbiParameter.getYiYang(),
                        7,
                        nbiParameter.getSmooth(),
                        8,
                        //这里传递排版强度
                        selectedIntensity - 1,
                        9,
                        nbiParameter.getAutoSmooth(),

                };
        boolean result = mNBIEngine.setParameters(para);
        LogUtil.w(TAG, "setParameters result: " + result + ",para=" + Arrays.toString(para));
        return result;
    }

    /**
     * Valid only when the engine object exists and its own nbiEngineValid check passes; almost
     * every public call here depends on this.
     */
    public boolean isValidate() {
        if (mNBIEngine == null) {
            LogUtil.w(TAG, "isValidate failed, mNBIEngine==null");
            return false;
        }
        if (!mNBIEngine.nbiEngineValid()) {
            LogUtil.w(TAG, "isValidate failed, nbiEngineValid=false");
            return false;
        }
        return true;
    }

    /**
     * 是否输出拐点
     *
     * @param output true表示输出拐点
     */
    public boolean nbiSetAxisOutput(boolean output) {
        if (!isValidate()) {
            return false;
        }
        return mNBIEngine.nbiSetAxisOutput(output);
    }

    /**
     * 是否开启实心轮廓
     *
     * @param output true表示开启实心轮廓
     */
    public boolean nbiSetOutlineOutput(boolean output) {
        if (!isValidate()) {
            return false;
        }
        // start calls this with false once the parameters are set.
        return mNBIEngine.nbiSetOutlineOutput(output);
    }

}
