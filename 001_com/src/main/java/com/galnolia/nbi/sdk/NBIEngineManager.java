/*
 * A process-wide singleton that wraps one NBIEngine: it loads it on a background thread, starts
 * transforms, and receives the engine's chunked results as a LocalNBIListener. Results are
 * gathered over START, HANDING and FINISHED statuses into three shared lists, which are then
 * handed to the caller's NBICallback. Each transform first stops the engine and clears pending
 * points. Relationship ids in the results are mapped to stroke ids through the last NAIResult
 * passed in.
 */
package com.galnolia.nbi.sdk;

import android.content.Context;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.nai.sdk.NAIPath;
import com.galnolia.nbi.local.LocalNBIListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NBIEngineManager implements LocalNBIListener{
    private static final String TAG = "NBIEngineManager";

    /**
     * Created lazily by getInstance under a class lock.
     */
    private static NBIEngineManager instance;

    /**
     * Set only by the NAIResult overload of doBeautifyTransform; read during callbacks to map
     * relationship ids and to log the data pointer.
     */
    private NAIResult naiResult;
    /**
     * Keyed by the transform param. clearPoints empties it before each list transform adds its
     * entry, so it holds at most one entry after a list transform starts.
     */
    private Map<Long, List<NAIPath>> unsupportedRecognizePathMap = new HashMap<>();

    /**
     * Weak, so the manager does not keep the caller alive; once collected, callbacks are skipped.
     */
    private WeakReference<NBICallback> callback;
    /**
     * These three lists build up across HANDING chunks and are cleared on START, EMPTY, STOPPED,
     * INVALID_POINTER and on any parse error.
     */
    private List<NBIAxisPath> nbiAxisPathList = new ArrayList<>();
    private List<NBIAxisPath> unsupportedNBIAxisPathList = new ArrayList<>();
    private List<RecognizePath> nbiOutlinePathList = new ArrayList<>();

    private NBIEngine mNBIEngine;

    private NBIEngineManager() {
        LogUtil.d(TAG,"NBIEngineManager init");
        mNBIEngine = NBIEngine.createInstance();
    }

    public static NBIEngineManager getInstance() {
        if (instance == null) {
            synchronized (NBIEngineManager.class) {
                if (instance == null) {
                    instance = new NBIEngineManager();
                }
            }
        }
        return instance;
    }

    /**
     * The live result lists are passed to the callback, and the next START clears them, so a
     * caller that keeps them must copy them.
     */
    private void onDrawNBIPath(long param) {
        if (HWRUtil.isEmpty(this.callback)) {
            return;
        }
        NBICallback callback = this.callback.get();
        if(HWRUtil.isEmpty(callback)){
            return;
        }
        // Unsupported input paths are added only when the engine reported none. Each becomes an
        // NBIAxisPath that carries the input id and raw points but no axis points.
        if (HWRUtil.isEmpty(unsupportedNBIAxisPathList) && HWRUtil.isNotEmpty(unsupportedRecognizePathMap)) {
            List<NAIPath> unsupportedRecognizePathList = unsupportedRecognizePathMap.get(param);
            if (HWRUtil.isNotEmpty(unsupportedRecognizePathList)) {
                List<NBIAxisPath> unsupportedNBIAxisPathList = new ArrayList<>();
                for (NAIPath path : unsupportedRecognizePathList) {
                    NBIAxisPath p = new NBIAxisPath();
                    p.getAddIdListLong().add(path.getId());
                    p.getPoints().addAll(path.getPoints());
                    unsupportedNBIAxisPathList.add(p);
                }
                this.unsupportedNBIAxisPathList.addAll(unsupportedNBIAxisPathList);
            }
        }
        callback.onDrawNBIPath(param, nbiAxisPathList, nbiOutlinePathList, unsupportedNBIAxisPathList);
    }

    /**
     * Leaves the unsupported map and naiResult as they are.
     */
    private void resetData() {
        nbiAxisPathList.clear();
        unsupportedNBIAxisPathList.clear();
        nbiOutlinePathList.clear();
    }


    /**
     * clear the pending points of the engine
     */
    public void clearPoints() {
        // The map is emptied even when the engine is not valid.
        unsupportedRecognizePathMap.clear();
        if (!this.isValidate()) {
            return;
        }
        boolean result = mNBIEngine.clearPoints();
        LogUtil.d(TAG, "clearPoints result: " + result);
    }


    /**
     * release resource
     */
    public void destroyEngine() {
        // The callback is dropped before the validity check, so no further results reach the
        // caller even when the engine cannot be destroyed.
        this.callback = null;
        if (!this.isValidate()) {
            return;
        }
        // The listener is unregistered before the engine is destroyed.
        mNBIEngine.setCallback(null);
        mNBIEngine.destroyBeatifyEngine();
    }

    /**
     * Starts the beautify transform of the given paths
     * @param result       paths to transform
     * @param unsupportedRecognizePathList paths reported back as unsupported
     * @param param        key of this transform
     */
    public void doBeautifyTransform(List<NAIPath> result, List<NAIPath> unsupportedRecognizePathList, long param) {
        if (!this.isValidate()) {
            return;
        }
        // Any running transform is stopped and pending points cleared first, so its results do not
        // mix with this one's. clearPoints also empties the unsupported map, which is why the put
        // below comes after it.
        this.stop();
        clearPoints();
        // An empty input is only logged; the transform still runs.
        if(HWRUtil.isEmpty(result)){
            LogUtil.w(TAG,"nai3,doBeautifyTransform naiTransformResult is empty");
        }
        if(HWRUtil.isNotEmpty(unsupportedRecognizePathList)){
            unsupportedRecognizePathMap.put(param,unsupportedRecognizePathList);
        }
        LogUtil.d(TAG,"nai3,doBeautifyTransform start");
        boolean end = mNBIEngine.doBeautifyTransform(result, 1, param);
        LogUtil.d(TAG,"nai3,doBeautifyTransform end, result: " + end);
    }

    /**
     * @return Determine if it is available
     */
    public boolean isValidate() {
        // Valid only when the engine object exists and the native side reports it valid; every
        // public operation checks this first.
        if (mNBIEngine == null) {
            LogUtil.w(TAG, "isValidate failed, mNBIEngine==null");
            return false;
        } else if (!mNBIEngine.nbiEngineValid()) {
            LogUtil.w(TAG, "isValidate failed, nbiEngineValid=false");
            return false;
        }
        return true;
    }

    public boolean nbiSetAxisOutput(boolean enable) {
        if (!this.isValidate()) {
            return false;
        }
        return mNBIEngine.nbiSetAxisOutput(enable);
    }

    public boolean nbiSetOutlineOutput(boolean enable) {
        if (!this.isValidate()) {
            return false;
        }
        return mNBIEngine.nbiSetOutlineOutput(enable);
    }

    /**
     * The whole body runs under the manager's lock, so chunks are handled one at a time. Any
     * exception is turned into onError and is not thrown back to the native caller.
     */
    @Override
    public void onNBICallback(long engine, long param, double[] axisx, double[] axisy, double[] axisw, byte[] axish, double[] outlinex, double[] outliney, byte[] outlineh, String ext, int index, int total, int status) {
        LogUtil.d(TAG, "nai4,onNBICallback status: " + status + " index:" + index + ",total=" + total + ",param=" + param + ",axish.length=" + axish.length + ",outlineh.length=" + outlineh.length);
        synchronized (this) {
            try {
                if (status == NBIStatus.START.getStatus()) {
                    this.resetData();
                } else if (status == NBIStatus.HANDING.getStatus()) {
                    // ti starts at the wall-clock millisecond and rises by one for each axis point
                    // and then each outline point, giving strictly increasing timestamps; starting
                    // at 1000, three axis points get 1001 to 1003 and the first outline point gets
                    // 1004.
                    long ti = System.currentTimeMillis();
                    NBIAxisPath path = null;
                    for (int i = 0, size = axish.length; i < size; i++) {
                        float ww = (float) axisw[i];
                        float x = (float) axisx[i];
                        float y = (float) axisy[i];
                        ti++;
                        // A flag of 1 starts a new path and the following points join it. The data
                        // must start with 1, otherwise path is null and the add throws, which ends
                        // in onError.
                        if (axish[i] == 1) {
                            path = new NBIAxisPath();
                            path.setExt(ext);
                            boolean valid = false;
                            // ext is a list of key=value entries separated by ';', and it is the
                            // same for every path in one chunk. For example
                            // "relationship=3,5;valid=1" looks up 3 and 5 in the NAIResult map,
                            // adds the stroke ids that are found, and files the path as valid.
                            String[] extSplits = ext.split(";");
                            for(String extSplit:extSplits){
                                if(!HWRUtil.isEmpty(extSplit)){
                                    if(extSplit.startsWith("relationship=")){
                                        // Splitting on the key leaves the text after it in
                                        // split[1]; nothing after the key gives fewer than two
                                        // parts.
                                        String[] split = extSplit.split("relationship=");
                                        if(split.length >=2){
                                            String relationships = split[1];
                                            String[] relationshipsSplits = relationships.split(",");
                                            for(String relationshipsSplit:relationshipsSplits){
                                                // A non-numeric id makes parseInt throw, which ends
                                                // in onError; ids with no mapping are skipped.
                                                Long strokeId = naiResult.getHWRStrokeIdAndHWEIdMap().get(Integer.parseInt(relationshipsSplit));
                                                if(HWRUtil.isNotEmpty(strokeId)){
                                                    path.getAddIdListLong().add(strokeId);
                                                }
                                            }
                                        }else{
                                            LogUtil.d(TAG,"Please note that you can't find the strokes id，ext="+ext);
                                        }
                                    }
                                    if(extSplit.startsWith("valid=")){
                                        String[] split = extSplit.split("valid=");
                                        // Only an exact "1" marks the path valid. A key with no
                                        // value leaves no split[1], which throws.
                                        valid = "1".equals(split[1]);
                                    }
                                }
                            }
                            // The path is listed before its points are added, and later points are
                            // added through the same reference.
                            if(valid){
                                nbiAxisPathList.add(path);
                            }else{
                                unsupportedNBIAxisPathList.add(path);
                            }
                        }
                        path.getNbiAxisPointList().add(new NBIAxisPoint(x, y, ww, ti));
                    }
                    RecognizePath mp = null;
                    for (int i = 0, size = outlineh.length; i < size; i++) {
                        float x = (float) outlinex[i];
                        float y = (float) outliney[i];
                        ti++;
                        // Outline points follow the same rule: a flag of 1 opens a new
                        // RecognizePath.
                        if (outlineh[i] == 1) {
                            mp = new RecognizePath();
                            nbiOutlinePathList.add(mp);
                        }
                        mp.addPoint(new RecognizePoint(x, y, ti));
                    }
                    nbiOutlinePathList.add(mp);
                    NBICallback callback = this.callback.get();
                    if(HWRUtil.isNotEmpty(callback)){
                        // Progress is reported once per HANDING chunk with the engine's own index
                        // and total.
                        callback.onProgress(index, total);
                    }
                } else if (status == NBIStatus.FINISHED.getStatus()) {
                    // At FINISHED the gathered lists are passed through the HWRUtil filters before
                    // delivery.
                    HWRUtil.filterEmptyPoints(nbiOutlinePathList);
                    HWRUtil.filterEmptyPointsByNBIAxisPath(nbiAxisPathList);
                    LogUtil.d(TAG, "nai5,nbi finished,nbiAxisPathList.size()=" + nbiAxisPathList.size() + ",nbiOutlinePathList.size()=" + nbiOutlinePathList.size());
                    this.onDrawNBIPath(param);
                } else if (status == NBIStatus.INVALID_POINTER.getStatus()) {
                    LogUtil.e(TAG, "nai INVALID_POINTER，this.naiResult.getDataPointer()=" + this.naiResult.getDataPointer());
                    this.resetData();
                    if(HWRUtil.isNotEmpty(this.callback)){
                        if(HWRUtil.isNotEmpty(this.callback.get())){
                            this.callback.get().onError(new Exception("INVALID POINTER :"+this.naiResult.getDataPointer()));
                        }
                    }
                }else if (status == NBIStatus.EMPTY.getStatus()){
                    this.resetData();
                    this.onDrawNBIPath(param);
                }else if (status == NBIStatus.STOPPED.getStatus()){
                    this.resetData();
                    if(HWRUtil.isNotEmpty(this.callback)){
                        if(HWRUtil.isNotEmpty(this.callback.get())){
                            this.callback.get().onCancel();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "nbi parse exception=" + LogUtil.getStackTraceString(e));
                this.resetData();
                if(HWRUtil.isNotEmpty(this.callback)){
                    if(HWRUtil.isNotEmpty(this.callback.get())){
                        this.callback.get().onError(e);
                    }
                }
            }
        }
    }

    /**
     * set up parameters
     * @param parameter
     * @return Whether is setting success
     */
    public boolean setParameters(NBIParameter parameter) {
        if (!this.isValidate()) {
            return false;
        }
        int[] para = new int[]{0, parameter.getContinuity(), 1, parameter.getCursive(), 2, parameter.getLightBrush(), 3, parameter.getWidth(),
                4, parameter.getBrushTexture(), 5, parameter.getFeiBai(), 6, parameter.getYiYang(), 7, parameter.getSmooth(), 8, 3, 9, 0};
        boolean result = mNBIEngine.setParameters(para);
        LogUtil.w(TAG, "setParameters result: " + result + ",para=" + Arrays.toString(para));
        return result;
    }

    /**
     * Loads the engine on a background thread
     * @param context
     * @param certifyFilePath
     * @param mNBIParameter
     * @param callback This callback is a common callback
     */
    public void start(final Context context, final String certifyFilePath, final NBIParameter mNBIParameter, final NBICallback callback) {
        // The callback is stored before the thread starts, so errors from any step can reach it.
        this.callback = new WeakReference<>(callback);
        new Thread(){
            @Override
            public void run() {
                try {
                    boolean result;
                    // Steps run in order: start with the certificate, register this manager as the
                    // native listener, apply parameters, then turn off outline output. A step that
                    // fails throws with the engine's error text and skips the rest.
                    result = mNBIEngine.start(context, certifyFilePath);
                    if (!result) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    result = mNBIEngine.setCallback(NBIEngineManager.this);
                    LogUtil.d(TAG, "setCallback result: " + result);
                    if (!result) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    result = setParameters(mNBIParameter);
                    if (!result) {
                        throw new Exception(mNBIEngine.getErrorInfo());
                    }
                    nbiSetOutlineOutput(false);
                    // onLoad uses the strong reference this method captured, so it fires on the
                    // background thread even if the weak reference was cleared.
                    callback.onLoad();
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    if(HWRUtil.isNotEmpty(NBIEngineManager.this.callback)){
                        if(HWRUtil.isNotEmpty(NBIEngineManager.this.callback.get())){
                            NBIEngineManager.this.callback.get().onError(e);
                        }
                    }
                }
            }
        }.start();
    }

    public void stop() {
        if (!this.isValidate()) {
            return;
        }
        // Asks the engine to stop; a running transform reports STOPPED through onNBICallback.
        mNBIEngine.stopBeautify();
    }

    public void doBeautifyTransform(NAIResult naiResult, long param) {
        if (!this.isValidate()) {
            return;
        }
        this.stop();
        clearPoints();
        LogUtil.d(TAG, "nai3,doBeautifyTransform start");
        // naiResult is stored before the transform starts, so callbacks for it resolve
        // relationship ids against this result. No unsupported map entry is added here.
        this.naiResult = naiResult;
        boolean end = mNBIEngine.doBeautifyTransform(naiResult, 1, param);
        LogUtil.d(TAG,"nai3,doBeautifyTransform end, result: " + end);
    }
}
