/*
 * Owns one native chemical structure engine handle and turns handwritten strokes into a parsed
 * ChemicalStructureSdf. init and release hand their native work to a single-thread executor, so
 * those tasks run in submission order. recognizeChemicalStructure runs on the caller's thread
 * instead. The handle is shared volatile state in which 0 means no engine, and native release and
 * recognition both lock the instance. Callers must call init and wait for onLoad before
 * recognizing; before that, recognition logs a warning and returns null.
 */
package com.galnolia.chemicalstructure.sdk;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.chemicalstructure.local.LocalEngineNative;
import com.galnolia.common.bean.chemicalstructure.ChemicalStructureSdf;
import com.galnolia.common.global.HWREngineConstant;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.util.HWRUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 化学结构式识别引擎的操作类
 */
public class ChemicalStructureEngineManager {

    /**
     * Native engine handle from createV3, where 0 means none. It is volatile so the caller's
     * thread sees values written by the executor's worker thread.
     */
    private volatile long mHandler;

    /**
     * Created eagerly when the class loads; the private constructor allows no other instance.
     */
    private static ChemicalStructureEngineManager instance = new ChemicalStructureEngineManager();

    private ExecutorService executors;
    private static final String TAG = "ChemicalStructureEngineManager";

    private ChemicalStructureEngineManager() {
        executors = Executors.newSingleThreadExecutor();
    }

    /**
     * 单例模式入口
     *
     * @return ChemicalStructureEngineManager
     */
    public static ChemicalStructureEngineManager getInstance() {
        LogUtil.d(TAG, "getInstance");
        return instance;
    }

    /**
     * 判断是否支持化学结构式识别
     *
     * @return true or false
     */
    public static boolean isSupport() {
        return LocalEngineNative.isSupport();
    }

    /**
     * Returns at once; the native work and both callbacks run on the executor thread. Any earlier
     * engine is freed before the new one is created, so calling init twice leaves only the newer
     * engine.
     */
    public void init(String assetsPath, String conf, String licensePath, ChemicalStructureCallback callback) {
        executors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Throwing here sends a library that failed to load to onError, like any other
                    // failure.
                    if (!ChemicalStructureEngineManager.isSupport()) {
                        throw new Exception("not support");
                    }
                    synchronized (ChemicalStructureEngineManager.this) {
                        if (mHandler != 0) {
                            LocalEngineNative.release(mHandler);
                            mHandler = 0;
                        }
                    }

                    // Needs HWREngineVariable.sHWRApplication set beforehand; if it is null,
                    // getAssets throws and the error reaches onError.
                    mHandler = LocalEngineNative.createV3(HWREngineVariable.sHWRApplication, assetsPath, conf, licensePath, HWREngineVariable.sHWRApplication.getAssets());
                    // A 0 from the native side is treated as a failed create.
                    if (mHandler == 0) {
                        throw new Exception("create engine failed");
                    }
                    callback.onLoad();
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    if (HWRUtil.isNotEmpty(callback)) {
                        LogUtil.w(TAG, "init failed,callback onError");
                        callback.onError(e);
                    } else {
                        LogUtil.w(TAG, "callback is empty，onError callback failed");
                    }
                }
            }
        });
    }

    /**
     * 判断是否有效
     *
     * @return true or false
     */
    public boolean isValidate() {
        // Valid only when the library loaded and a handle is currently held.
        if (!isSupport() || mHandler == 0) {
            LogUtil.w(TAG, "isValidate is false，isSupport()=" + isSupport() + ",mHandler=" + mHandler);
            return false;
        }
        return true;
    }

    /**
     * 识别化学结构式
     *
     * @param recognizePathList 笔迹列表
     * @return ChemicalStructureSdf对象
     */
    public ChemicalStructureSdf recognizeChemicalStructure(List<RecognizePath> recognizePathList) {
        ChemicalStructureSdf chemicalStructureSdf = null;
        if (isValidate()) {
            // Flattens every path into one point list; point i fills index i of the five parallel
            // arrays passed to the native call.
            List<RecognizePoint> recognizePointList = HWRUtil.recognizePath2RecognizePoint(recognizePathList);
            int count = recognizePointList.size();
            // With no points the native call is skipped and null is returned.
            if (count > 0) {
                double[] x = new double[count];
                double[] y = new double[count];
                double[] t = new double[count];
                int[] action = new int[count];
                double[] p = new double[count];

                for (int i = 0; i < count; i++) {
                    x[i] = recognizePointList.get(i).x;
                    y[i] = recognizePointList.get(i).y;
                    t[i] = recognizePointList.get(i).t;
                    action[i] = recognizePointList.get(i).action;
                    p[i] = recognizePointList.get(i).p;
                }
                // Runs on the caller's thread, not the worker; the lock keeps it from overlapping a
                // native release queued on the executor.
                String chemicalStructureSdfStr = null;
                synchronized (this) {
                    // Checked again under the lock because release may have zeroed the handle
                    // after isValidate passed; in that case the string stays null.
                    if (mHandler != 0) {
                        chemicalStructureSdfStr = LocalEngineNative.recoChemicalStructure(mHandler, x, y, t, action, p);
                    }
                }

                try {
                    // The native result is read as JSON. If parsing throws, null is returned; if
                    // only the space-stripping step throws, whatever fromJson returned is kept. As
                    // an example of the stripping, "C C O" becomes "CCO".
                    chemicalStructureSdf = HWREngineConstant.Constant.GSON.fromJson(chemicalStructureSdfStr, ChemicalStructureSdf.class);
                    // 去掉smiles结果中的空格
                    chemicalStructureSdf.setSmiles(chemicalStructureSdf.getSmiles().replace(" ", ""));
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
        } else {
            LogUtil.w(TAG, "the engine is invalid");
        }
        return chemicalStructureSdf;
    }

    /**
     * 释放引擎
     */
    public void release() {
        LogUtil.d(TAG, "release");
        // The handle is copied and cleared at once, so isValidate fails immediately. The native
        // free happens later on the executor, after any init already queued.
        final long tempHandler = mHandler;
        mHandler = 0;
        executors.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ChemicalStructureEngineManager.this) {
                    LocalEngineNative.release(tempHandler);
                    // Frees a handle stored after the copy was taken, such as one from an init
                    // task that finished in the meantime.
                    if (mHandler != 0) {
                        LocalEngineNative.release(mHandler);
                        mHandler = 0;
                    }
                }
            }
        });
    }
}
