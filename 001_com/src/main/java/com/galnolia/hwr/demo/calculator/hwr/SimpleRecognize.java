/*
 * Holds the process-wide handwriting engine editor and runs recognition on it. startRecognize
 * stamps each request with a new id from a shared counter, converts the ink traces into engine
 * paths and submits a RecognizeTask to the given executor. The task calls recognize, which drops
 * the request if a newer id exists or its cancel flag is set. Otherwise recognize feeds the
 * strokes to the engine, waits for it to finish and reads its candidates. Outcomes reach the
 * callback through a handler bound to the main looper, so init must run before any recognition.
 */
package com.galnolia.hwr.demo.calculator.hwr;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import androidx.activity.StaleRecognitionNotifier;
import androidx.activity.CancelledRecognitionNotifier;
import androidx.core.location.f;
import androidx.emoji2.text.j;

import com.nearme.note.activity.edit.SwitchRunnable;
import com.galnolia.HTREngines.shape.sdk.CalculateParams;
import com.galnolia.HTREngine.sdk.ERecognitionMode;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.sdk.editor.BaseEditor;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.analyzer.AnalyzerFlags;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.graphics.Point2;
import com.galnolia.common.callback.HWRCallback;
import com.galnolia.common.util.HWRUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleRecognize {
    private static final String TAG = "SimpleRecognize";
    /**
     * Shared by every static method. When it is null, calculate returns an empty string, the
     * setters do nothing and recognize reports an error.
     */
    private static Editor editor;
    private static Handler sHandler;
    /**
     * Incremented once per startRecognize call. A task whose id no longer equals the current value
     * is treated as stale.
     */
    private static final AtomicInteger sRecognizeCountInt = new AtomicInteger(0);
    private static Application sApplication;
    public static String calculate(final String latex) {
        if (editor == null) {
            return "";
        }
        return editor.calculate(latex);
    }
    public static Editor getEditor(){
        return editor;
    }
    public static void enableMathDotConvertMultiplication(final boolean multiplivativeDotEnabled) {
        if (editor == null) {
            return;
        }
        final Params obtainParams = editor.obtainParams();
        obtainParams.setKeyValuesConfig(String.format("enableMathDotConvertMultiplication=%s;", multiplivativeDotEnabled ? "true" : "false"));
        obtainParams.setResultCalculate(multiplivativeDotEnabled);
        editor.updateParams(obtainParams);
    }
    /**
     * Reads up to four candidates, from a top-level groupcandidates array when present, otherwise
     * from the first word's candidates. It keeps each candidate whose rate at the same index in
     * the first word's correct_rates meets correctRate. The list is always padded with empty
     * strings to size four. For example, rates 0.8 and 0.3 with a threshold of 0.5 give [first,
     * "", "", ""], and a JSON error gives four empty strings plus anything already added.
     */
    public static List<String> getResult(String contentJson, float correctRate) {
        List<String> candidates = new ArrayList<>(4);
        try {
            JSONObject rootObject = new JSONObject(contentJson);

            JSONArray words = rootObject.getJSONArray("words");
            JSONObject firstWords = words.getJSONObject(0);

            JSONArray texts;
            if (rootObject.has("groupcandidates")) {
                texts = rootObject.getJSONArray("groupcandidates");
            } else {
                texts = firstWords.getJSONArray("candidates");
            }

            JSONArray correctRates = firstWords.getJSONArray("correct_rates");
            for (int i = 0; i < texts.length() && i < 4; i++) {
                if (correctRates.getDouble(i) >= correctRate) {
                    candidates.add(texts.getString(i));
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, Log.getStackTraceString(e));
        }
        while (candidates.size() < 4) {
            candidates.add("");
        }

        return candidates;
    }

    public static void init(Application application) {
        sApplication = application;
        // The handler posts to the main looper, so every posted outcome runs on the main thread.
        sHandler = new Handler(application.getMainLooper());
    }

    //供主线程回调和识别任务调用的入口
    public static void notifyResult(HWRCallback callback, String content, List result) {
        onResult(callback, content, result);
    }

    public static void notifyRecognizeError(HWRCallback callback, Exception e) {
        onRecognizeError(callback, e);
    }

    public static void notifyBuildError(HWRCallback callback, Exception e) {
        onBuildError(callback, e);
    }

    public static void notifyEmptyTraces(HWRCallback callback) {
        onEmptyTraces(callback);
    }

    public static void notifyCancelled(HWRCallback callback) {
        onCancelled(callback);
    }

    public static void notifyEmptyPaths(HWRCallback callback) {
        onEmptyPaths(callback);
    }

    public static void notifyStaleTask(HWRCallback callback) {
        onStaleTask(callback);
    }

    public static void runRecognize(int recognizeId, HWRCallback callback, AnalyzerFlags cancelState, List paths) {
        recognize(recognizeId, callback, cancelState, paths);
    }

    private static void onEmptyTraces(HWRCallback callback) {
        callback.onSuccess(null, null);
    }

    private static void onBuildError(HWRCallback callback, Exception e) {
        callback.onError(e);
    }

    private static void onStaleTask(HWRCallback callback) {
        callback.onSuccess(null, null);
    }

    private static void onCancelled(HWRCallback callback) {
        callback.onSuccess(null, null);
    }

    private static void onEmptyPaths(HWRCallback callback) {
        callback.onSuccess(null, null);
    }

    /**
     * Only the first list entry is forwarded. With getResult's list that entry always exists,
     * because getResult pads to four.
     */
    private static void onResult(HWRCallback callback, String content, List result) {
        callback.onSuccess(content, (String) result.get(0));
    }

    private static void onRecognizeError(HWRCallback callback, Exception e) {
        callback.onError(e);
    }

    private static void recognize(int recognizeId, HWRCallback callback, AnalyzerFlags cancelState, List paths) {
        try {
            BaseEditor editor = SimpleRecognize.editor;
            if (editor == null) {
                LogUtil.e(TAG, "editor==null");
                throw new Exception("Engine is not available");
            }
            // Only MODE_ECR is accepted. Any other mode ends in the error branch below.
            if (editor.obtainParams().getMode() != ERecognitionMode.MODE_ECR.getValue()) {
                LogUtil.e(TAG, "识别模式需要RecognitionMode.MODE_ECR");
                throw new Exception("Recognition Mode is not RecognitionMode.MODE_ECR");
            }
            // The id is checked on the worker thread just before engine use. A startRecognize
            // issued after this task was queued makes this task drop out here.
            int latestId = sRecognizeCountInt.get();
            if (latestId != recognizeId) {
                LogUtil.e(TAG, "任务id已经变更，忽略任务，旧的任务id=" + recognizeId + "，当前最新的任务id=" + latestId);
                sHandler.post(new StaleRecognitionNotifier(callback, 15));
                return;
            }
            if (cancelState.enabled) {
                sHandler.post(new CancelledRecognitionNotifier(callback, 15));
                return;
            }
            if (HWRUtil.isEmpty(paths)) {
                LogUtil.e(TAG, "获取到的书写数据为空，忽略识别");
                sHandler.post(new com.garberex.appcompat.card.a_2(callback, 12));
                return;
            }
            // Clears earlier strokes so the page holds only this request's paths. Each path then
            // stores the stroke id the engine returned for it.
            SimpleRecognize.editor.clearContent();
            for (RecognizePath path : (List<RecognizePath>) paths) {
                ArrayList<RecognizePoint> points = path.getPoints();
                int addStrokePoints = SimpleRecognize.editor.addStrokePoints(points);
                LogUtil.d(TAG, "书写笔画 strokeID: " + addStrokePoints);
                path.setStrokeId(addStrokePoints);
            }
            // doPageRecognize followed by waitForIdle blocks this worker until the engine
            // finishes, so getContent reads the completed result. The threshold of 0 below keeps
            // every candidate among the first four.
            SimpleRecognize.editor.doPageRecognize(true);
            SimpleRecognize.editor.waitForIdle();
            String content = SimpleRecognize.editor.getContent();
            LogUtil.d(TAG, "识别结束,content=" + content);
            List<String> result = getResult(content, 0.0f);
            sHandler.post(new com.valberen.vfxsdk.doodleengine.toolkit.a_2(callback, 1, content, result));
        } catch (Exception e) {
            LogUtil.w(TAG, "识别异常,Exception=" + LogUtil.getStackTraceString(e));
            sHandler.post(new f(callback, e, 7));
        }
    }

    /**
     * degree, roundingMode and scale go into the engine's calculate params, and result calculation
     * is switched on at every call.
     */
    public static void setCalculateParams(final String degree, final int roundingMode, final int scale) {
        if (editor == null) {
            return;
        }
        final Params obtainParams = editor.obtainParams();
        obtainParams.setResultCalculate(true);
        final CalculateParams calculateParams = obtainParams.getCalculateParams();
        calculateParams.setMathEngineRadianOrDegree(degree);
        calculateParams.setMathResultRoundingMode(roundingMode);
        calculateParams.setMathResultScale(scale);

        editor.updateParams(obtainParams);
    }

    public static void setEditor(Editor editor) {
        SimpleRecognize.editor = editor;
    }

    public static void startRecognize(List<Trace2> tracesToBeRecognized, AnalyzerFlags cancelState, HWRCallback callback, ExecutorService sExecutorSingleService) {
        // The counter advances before the empty check. Even an empty request therefore makes any
        // still-queued earlier task stale.
        final int recognizeId = sRecognizeCountInt.addAndGet(1);
        if (HWRUtil.isEmpty(tracesToBeRecognized)) {
            LogUtil.e(TAG, "获取到的书写数据为空，忽略识别");
            sHandler.post(new j(callback, 10));
            return;
        }

        //把书写的笔画数据，转换为引擎需要的形式
        ArrayList<RecognizePath> paths = new ArrayList<>();
        // A failure while building paths is reported through the handler, and no task is
        // submitted.
        try {
            for (Trace2 trace2 : tracesToBeRecognized) {
                RecognizePath path = new RecognizePath();
                paths.add(path);
                final List<Point2> points = trace2.points;
                for (int i = 0; i < points.size(); i++) {
                    final Point2 point2 = points.get(i);
                    RecognizePoint point = new RecognizePoint(point2.x, point2.y, point2.getTimestamp());
                    // The first point of each trace is marked down, the last up and the rest move.
                    // A one-point trace gets only down, because the i == 0 branch is checked
                    // first.
                    if (i == 0) {
                        point.down();
                    } else if (i == points.size() - 1) {
                        point.up();
                    } else {
                        point.move();
                    }
                    path.addPoint(point);
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "构建识别数据异常,Exception=" + LogUtil.getStackTraceString(e));
            sHandler.post(new SwitchRunnable(callback, e, 4));
            return;
        }
        //在线程池中执行识别
        sExecutorSingleService.execute(new RecognizeTask(recognizeId, callback, cancelState, paths));
    }
}
