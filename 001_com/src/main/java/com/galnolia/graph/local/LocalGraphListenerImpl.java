/*
 * Receives the graph engine's native callbacks and forwards them to a GraphCallback held through a
 * WeakReference. A result is parsed into a GraphBaseResponse, extended with the paths kept in
 * recognizePathList and passed to onResult. Failures and parse errors go to onError. A render
 * callback asks the forwarded callback for a two-value size and copies it into the engine's array.
 * The forwarding methods do nothing, and getMetrics returns null, when no callback is set or it
 * has been collected.
 */
package com.galnolia.graph.local;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.graph.GraphBaseResponse;
import com.galnolia.common.bean.graph.render.GraphRenderBean;
import com.galnolia.common.global.HWREngineConstant;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.graph.sdk.GraphCallback;
import com.galnolia.graph.sdk.GraphEngineManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalGraphListenerImpl implements LocalGraphListener, GraphCallback {
    private static final String TAG = "LocalGraphListenerImpl";

    /**
     * Weak, so this listener does not keep the callback alive. It is null until setCallback is
     * first called.
     */
    private WeakReference<GraphCallback> callback;

    public void setCallback(GraphCallback callback) {
        this.callback = new WeakReference<>(callback);
    }


    @Override
    public void onGraphResultCallback(long engine, int resultCode, String json) {
        // TAG is one static string, so result callbacks from all instances run one at a time,
        // including the read and replacement of recognizePathList.
        synchronized (TAG) {
            LogUtil.d(TAG, "onGraphResultCallback: engine=" + engine + ",resultCode=" + resultCode + ",json= " + json);
            GraphBaseResponse result = null;
            try {
                // Code 0 parses and delivers a result. Code 2 is only logged, with nothing
                // forwarded. Any other code goes to onError with the JSON as the exception
                // message.
                switch (resultCode) {
                    case 0: // 识别成功
                        result = HWREngineConstant.Constant.GSON.fromJson(json, new GraphResponseTypeToken().getType());
                        //返回结果自检，校验和图形里面的线段数量是否一致，如果不一致则重新获取图形内部数据
                        int graphGetLineCount = GraphEngineManager.getInstance().graphGetLineCount();
                        // The cached paths are fetched again only when their count differs from
                        // the engine's line count. For example, 3 cached paths and 4 lines cause a
                        // refetch, while 4 and 4 reuse the cache.
                        if (recognizePathList.size() != graphGetLineCount) {
                            List<RecognizePath> recognizePathList = GraphEngineManager.getInstance().getRecognizePathList();
                            this.recognizePathList = recognizePathList;
                        }
                        // Any exception here or in parsing, including a null result, lands in the
                        // catch below and is reported through onError.
                        result.getRecognizePathList().addAll(recognizePathList);
                        LogUtil.d(TAG, "graphGetLineCount=" + graphGetLineCount);
                        onResult(result);
                        break;
                    case 2: // 引擎已停止
                        LogUtil.w(TAG, "图形引擎停止");
                        break;
                    default:
                        LogUtil.w(TAG, "通知业务方，识别失败");
                        onError(new Exception(json));
                        break;
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "json解析报错=" + LogUtil.getStackTraceString(e));
                LogUtil.w(TAG, "json解析报错=" + json);
                onError(e);
            }
        }
    }

    @Override
    public int onGraphRenderCallback(long engine, int type, String strText, float[] boundBox, int nodeID, int parentID,
                                     float[] pbb, int param, float[] metrics) {
        GraphRenderBean graphRenderBean = new GraphRenderBean(engine, type, strText, boundBox, nodeID, parentID, pbb, param, metrics);
        LogUtil.d(TAG, "onGraphRenderCallback: graphRenderBean=" + graphRenderBean);
        float[] floats = this.getMetrics(graphRenderBean);
        // Returning 0 tells the engine that metrics was not written. That happens when the
        // callback gives nothing or an array whose length is not 2.
        if (HWRUtil.isEmpty(floats)) {
            LogUtil.w(TAG, "onGraphRenderCallback: uiMetrics is null");
            return 0;
        }
        if (floats.length != 2) {
            LogUtil.w(TAG, "onGraphRenderCallback: uiMetrics.length!= 2");
            return 0;
        }
        metrics[0] = floats[0];
        metrics[1] = floats[1];
        return 1;
    }


    /**
     * Starts empty and is replaced only in onGraphResultCallback. volatile makes a replaced list
     * visible to other threads.
     */
    private volatile List<RecognizePath> recognizePathList = new ArrayList<>();

    @Override
    public float[] getMetrics(GraphRenderBean graphRenderBean) {
        if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
            return callback.get().getMetrics(graphRenderBean);
        }
        return null;
    }

    @Override
    public void onError(Exception e) {
        if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
            callback.get().onError(e);
        }
    }

    @Override
    public void onResult(GraphBaseResponse graphBaseResponse) {
        if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
            callback.get().onResult(graphBaseResponse);
        }
    }

    @Override
    public void onCancel() {
        if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
            callback.get().onCancel();
        }
    }

    @Override
    public void onLoad() {
        if (HWRUtil.isNotEmpty(callback) && HWRUtil.isNotEmpty(callback.get())) {
            callback.get().onLoad();
        }
    }

}
