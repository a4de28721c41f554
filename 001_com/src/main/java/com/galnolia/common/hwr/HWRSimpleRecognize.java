/*
 * Runs handwriting recognition on a single background thread, using one shared engine and editor
 * held in static fields. startRecognize copies the config and strokes, assigns an increasing task
 * id and queues a task on the single-thread executor. doRunRecognizeTask skips cancelled ids and
 * makes sure the editor is ready through initEditor. It then loads every stroke's points into the
 * editor, runs a page recognition and turns the editor content into a result for the callback.
 * initEditor blocks the worker on the TAG monitor until sRecognizeListener or its helper thread
 * reports success or an exception. release marks every id issued so far as cancelled and raises
 * the shared cancellation flag so a running recognition can stop.
 */
package com.galnolia.common.hwr;

import android.util.Log;

import com.google.gson.Gson;
import com.galnolia.HTREngine.impl_native.RecognitionCancellation;
import com.galnolia.HTREngine.sdk.ERecognitionMode;
import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.bean.HWRSimpleResult;
import com.galnolia.common.callback.CoreCommonCallback;
import com.galnolia.common.callback.IHWRAuthorResultCallback;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRSimpleResultUtil;
import com.galnolia.common.util.HWRUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 简单的识别模式类，仅包含一个编辑器，内部只构造一个引擎
 * 处理逻辑：单线程处理任务，通过id判定是否取消；使用全量点位数据识别
 */
@Deprecated
public class HWRSimpleRecognize {
    /**
     * Besides logging, this string is the monitor that initEditor waits on and that the listener
     * callbacks notify.
     */
    private static final String TAG = "HWRSimpleRecognize";
    //引擎实例sEngine 编辑器sEditor 都是单例
    private volatile static Engine sEngine;
    private volatile static Editor sEditor;
    //一个单线程的线程池，用于执行任务，且不会释放
    private static final ExecutorService sExecutorSingleService = Executors.newSingleThreadExecutor();
    //任务id，每次开始识别时递增
    private static AtomicLong sTaskId = new AtomicLong(0);
    //已取消的任务id
    private volatile static List sCancellationList = new ArrayList();
    /**
     * First task id not yet added to sCancellationList; release adds the range from here up to the
     * current id, so each id is added once.
     */
    private volatile static long sLastReleaseId = 0L;
    //单个对应一个任务，通过判断任务是否被取消，中断任务执行
    private volatile static RecognitionCancellation sRecognitionCancellation = new RecognitionCancellation();
    //Editor异常信息
    private volatile static Exception sEditorException = null;
    /**
     * When true, initEditor fails without retrying and release also queues an engine release on
     * the executor.
     */
    private volatile static boolean sCloseEngine = false;
    //重试次数
    private static final int RETRY_COUNT = 1;

    /**
     * 执行识别任务
     */
    public static void runRecognizeTask(long taskId, CoreCommonCallback<HWRSimpleResult> callback,
                                        List<RecognizePath> clonedRecognizePaths,
                                        ConfigBean configBean, List<RecognizePath> recognizePathList) {
        // Runs on the caller's thread, while startRecognize queues its work on the single
        // executor.
        doRunRecognizeTask(taskId, callback, clonedRecognizePaths, configBean, recognizePathList);
    }

    /**
     * 生成新的任务id，用于启动任务
     */
    private static long addAndGetOneTaskId() {
        // Ids start at 1 because the counter starts at 0.
        long addAndGet = sTaskId.addAndGet(1L);
        // On reaching Long.MAX_VALUE, the counter, the cancelled list and sLastReleaseId are reset
        // together so old cancellations cannot match reused ids; this call still returns
        // Long.MAX_VALUE and the next call returns 1.
        if (addAndGet == Long.MAX_VALUE) {
            //重置任务id
            sTaskId.set(0L);
            sCancellationList.clear();
            sLastReleaseId = 0L;
            LogUtil.e(TAG, "addAndGetOneTaskId = Long.MAX_VALUE,reset to 0");
            LogUtil.e(TAG, "addAndGetOneTaskId = Long.MAX_VALUE,reset to 0");
            LogUtil.e(TAG, "addAndGetOneTaskId = Long.MAX_VALUE,reset to 0");
        }
        return addAndGet;
    }

    /**
     * 释放引擎
     */
    public static void releaseEngine() {
        doReleaseEngine();
    }

    private static void closeEngine() {
        try {
            LogUtil.e(TAG, "start release Editor an Engine,currentTaskId=" + getCurrentTaskId());
            HWRHelper.release(sEditor, sEngine);
            System.gc();
            LogUtil.e(TAG, "end release Editor an Engine,currentTaskId=" + getCurrentTaskId());
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            // Nulling both fields even after a failed release makes the next initEditor take the
            // create path.
            sEditor = null;
            sEngine = null;
        }
    }

    private static void createEditor(final ConfigBean configBean) {
        LogUtil.w(TAG, "createEditor,configBean=" + configBean);
        // Engine creation starts from the authorization callback; on success the engine is stored
        // and an ECR-mode editor is built that reports to sRecognizeListener, whose onLoaded or
        // onError wakes the worker waiting in initEditor.
        HWRHelper.authorize(new IHWRAuthorResultCallback() {
            @Override
            public void onCallback(int errCode, String s, String hash) {
                HWRHelper.createEngine(new EngineAuthenticateCallback() {
                    @Override
                    public void onError(Exception e, String errorCode) {
                        LogUtil.w(TAG, "onError,createEngine exception=" + Log.getStackTraceString(e) + ",errorCode=" + errorCode);
                        //初始化失败通知
                        sRecognizeListener.onError(null, -1, e);
                    }

                    @Override
                    public void onSuccess(Engine engine, String s, String s1) {
                        sEngine = engine;
                        HWRHelper.createEditor(engine, ERecognitionMode.MODE_ECR, configBean, sRecognizeListener);
                    }
                });
            }
        });
    }

    /**
     * Every outcome is written to sEditorException before notifyAll on TAG, so initEditor reads
     * the result only after it is woken.
     */
    private static RecognizeListener sRecognizeListener = new RecognizeListener() {
        @Override
        public void onError(Editor editor, int code, Exception e) {
            LogUtil.e(TAG, e);
            sEditorException = e;
            synchronized (TAG) {
                TAG.notifyAll();
            }
        }

        @Override
        public void onLoaded(Editor editor) {
            LogUtil.d(TAG, "createEditor,onLoaded");
            // Only the first load stores the editor and registers this listener for it; later
            // loads keep the existing editor. Clearing sEditorException marks the load as
            // successful.
            if (sEditor == null) {
                LogUtil.w(TAG, "createEditor,sEditor == null");
                sEditor = editor;
                sEditor.setRecognizeEngineListener(sRecognizeListener);
            }
            sEditorException = null;
            synchronized (TAG) {
                TAG.notifyAll();
            }
        }

        @Override
        public void onContentChanged(Editor editor, String s) {

        }
    };

    private static long getCurrentTaskId() {
        return sTaskId.get();
    }

    /**
     * Returns true only when the editor loaded without error and is in ECR mode. On an exception
     * it closes the engine and calls itself with initCount + 1: with RETRY_COUNT 1, a failure at 0
     * retries once, and a failure at 1 reports onError and returns false, so there are at most two
     * attempts.
     */
    private static boolean initEditor(ConfigBean configBean, CoreCommonCallback<HWRSimpleResult> callback, int initCount) {
        final AtomicBoolean isWait = new AtomicBoolean(false);
        final boolean isCreate;
        if (sEditor == null) {
            //创建Engine、Editor
            isCreate = true;
        } else {
            //只创建Editor
            isCreate = false;
        }
        //等待当前线程进入wait后再初始化，初始化结果通过TAG通知
        new Thread() {
            @Override
            public void run() {
                try {
                    while (!isWait.get()) {
                        LogUtil.e(TAG, "线程等待");
                        try {
                            sleep(10);
                        } catch (InterruptedException e) {
                            LogUtil.w(TAG, e);
                        }
                    }
                    if (sEditor == null) {
                        createEditor(configBean);
                    } else {
                        updateEditor(configBean);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    //初始化失败通知
                    sEditorException = e;
                    synchronized (TAG) {
                        TAG.notifyAll();
                    }
                }

            }
        }.start();
        // isWait is set while the worker holds TAG, and every notifier must take TAG first, so no
        // notify can come before wait() releases the monitor.
        synchronized (TAG) {
            try {
                isWait.set(true);
                TAG.wait();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (sEditorException != null) {
            //sRecognizeListener通知过来的异常，重试
            if (sCloseEngine) {
                callback.onError(sEditorException);
                return false;
            }
            if (initCount >= RETRY_COUNT) {
                callback.onError(sEditorException);
                return false;
            }
            LogUtil.e(TAG, "editor初始化重试" + initCount);
            closeEngine();
            return initEditor(configBean, callback, initCount + 1);
        } else if (sEditor.obtainParams().getMode() != ERecognitionMode.MODE_ECR.getValue()) {
            LogUtil.e(TAG, "识别模式需要RecognitionMode.MODE_ECR");
            //SDK暂不支持非ECR模式
            callback.onError(new RuntimeException("Recognition Mode is not RecognitionMode.MODE_ECR"));
            return false;
        } else {
            LogUtil.e(TAG, "editor准备完成:" + (isCreate ? "createEditor" : "updateEditor"));
            return true;
        }
    }

    /**
     * 执行释放引擎
     */
    private static void doReleaseEngine() {
        closeEngine();
    }

    //子线程
    private static void doRunRecognizeTask(long tempTaskId, CoreCommonCallback<HWRSimpleResult> callback,
                                           List<RecognizePath> pathList, ConfigBean temConfigBean,
                                           List<RecognizePath> tempRecognizePathList) {
        String savePoints = "";
        String content = "";
        try {
            // An id already cancelled by release ends with onCancel before the engine is touched.
            if (sCancellationList.contains(tempTaskId)) {
                LogUtil.e(TAG, "任务被取消,任务id=" + tempTaskId);
                callback.onCancel(tempTaskId);
                return;
            }
            LogUtil.e(TAG, "任务开始," + "任务id=" + tempTaskId + ",最新任务id=" + getCurrentTaskId());
            // The flag is shared by all tasks, so it is reset here; a release during this task's
            // recognition sets it again.
            sRecognitionCancellation.setCancelled(false);
            if (LogUtil.canLogD()) {
                // The point dump is written only when debug logging is enabled.
                savePoints = HWRCommonUtil.saveTestToolPoints(pathList);
                LogUtil.d(TAG, "保存点位地址：" + savePoints);
            }
            //初始化相关组件
            if (!initEditor(temConfigBean, callback, 0)) {
                LogUtil.e(TAG, "引擎初始化失败，忽略本次任务");
                callback.onError(new Exception("引擎初始化失败，忽略本次任务"));
                return;
            }
            // Both an empty stroke list and a list whose strokes all lack points end the task with
            // onError.
            if (HWRUtil.isEmpty(tempRecognizePathList)) {
                LogUtil.e(TAG, "tempRecognizePathList为空，忽略本次任务");
                callback.onError(new Exception("点位数据为空1，忽略本次任务"));
                return;
            }
            //至少要有一条笔画包含点位
            boolean hasPoints = false;
            for (RecognizePath path : tempRecognizePathList) {
                if (HWRUtil.isNotEmpty(path.getPoints())) {
                    hasPoints = true;
                    break;
                }
            }
            if (!hasPoints) {
                LogUtil.e(TAG, "tempRecognizePathList为空，忽略本次任务");
                callback.onError(new Exception("点位数据为空2，忽略本次任务"));
                return;
            }
            //清空之前的内容
            sEditor.clearContent();
            for (RecognizePath path : tempRecognizePathList) {
                int strokeID = sEditor.addStrokePoints(path.getPoints());
                LogUtil.d(TAG, "书写笔画 strokeID: " + strokeID);
                // A failed stroke keeps the id -1 and the loop continues with the other strokes.
                if (strokeID == -1) {
                    LogUtil.e(TAG, "添加笔画失败 strokeID: " + strokeID + ",path.getPoints().size()=" + path.getPoints().size());
                }
                path.setStrokeId(strokeID);
            }

            // Blocking call; release can stop it through sRecognitionCancellation, which is
            // checked right after.
            sEditor.doPageRecognizeV2(true, sRecognitionCancellation);

            if (sRecognitionCancellation.isCancelled()) {
                LogUtil.e(TAG, "任务被取消,任务id=" + tempTaskId);
                callback.onCancel(tempTaskId);
            } else {
                content = sEditor.getContent();
                LogUtil.d(TAG, "保存识别结果，处理前：" + content);
                // The raw editor content is converted into the result object handed to onSuccess.
                HWRSimpleResult result = HWRSimpleResultUtil.getResult(content);
                LogUtil.d(TAG, "保存识别结果，处理后：" + new Gson().toJson(result));
                callback.onSuccess(result);
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "任务异常:tempTaskId=" + tempTaskId + ",temConfigBean=" + temConfigBean);
            LogUtil.e(TAG, "识别结果=" + content);
            LogUtil.e(TAG, e);
            //打印SDK信息
            CommonModule.printSDKInfo(CommonModule.getCommonModule());
            if (HWRUtil.isEmpty(callback)) {
                LogUtil.e(TAG, "callback为空，忽略回调通知");
            } else {
                callback.onError(e);
            }
        } finally {
            LogUtil.d(TAG, "数据分析开始：任务id=" + tempTaskId +
                    "HWRSimpleRecognizetemConfigBean=" + temConfigBean +
                    "HWRSimpleRecognize保存点位地址=" + savePoints +
                    "数据分析结束");
            LogUtil.d(TAG, "任务结束" + tempTaskId);
        }
    }

    /**
     * 取消所有已提交的识别任务
     */
    public static synchronized void release() {
        // 所有引擎的识别任务都要取消
        sRecognitionCancellation.setCancelled(true);
        // Example: with sLastReleaseId 0 and current id 3, ids 0 to 3 are added and sLastReleaseId
        // becomes 4; a later release at id 5 adds 4 and 5. Queued tasks then find their id in the
        // list.
        long currentTaskId = getCurrentTaskId();
        LogUtil.e(TAG, "enter method release,currentTaskId=" + currentTaskId);
        for (long i = sLastReleaseId; i <= currentTaskId;i++) {
            // 已释放的不用。已识别过的也要释放
            sCancellationList.add(i);
        }
        sLastReleaseId = currentTaskId + 1;
        if (sCloseEngine) {
            // Queued on the same executor, so the engine is released only after the tasks
            // submitted before it.
            sExecutorSingleService.execute(() -> releaseEngine());
        }
    }

    /**
     * 开始识别
     */
    public static synchronized void startRecognize(ConfigBean temConfigBean, List<RecognizePath> recognizePathList,
                                                   CoreCommonCallback<HWRSimpleResult> callback) {
        //复制临时点位
        ConfigBean tempConfigBean = new ConfigBean(temConfigBean.getFilePath(),
                temConfigBean.getFileName(), temConfigBean.getShowName());
        // The strokes are cloned into a separate list; the task receives both the caller's list
        // and the clones.
        ArrayList<RecognizePath> tempRecognizePathList = new ArrayList<>();
        for (RecognizePath path : recognizePathList) {
            tempRecognizePathList.add(path.clone());
        }
        // Allocating the id and queuing happen under the same class lock as release, so release
        // cannot run between them.
        long tempTaskId = addAndGetOneTaskId();
        sExecutorSingleService.execute(new SimpleRecognizeTask(tempTaskId, callback, recognizePathList, tempConfigBean, tempRecognizePathList));
    }

    private static boolean updateEditor(ConfigBean configBean) {
        LogUtil.w(TAG, "updateEditor,configBean=" + configBean);
        // Called from initEditor's helper thread; the return value is not used there.
        return HWRHelper.updateEditor(sEditor, configBean);
    }
}
