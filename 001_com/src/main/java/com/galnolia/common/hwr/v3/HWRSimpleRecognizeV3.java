/*
 * Runs page recognition of a list of strokes on an editor and parses the JSON content into a
 * PartiBean. startRecognize numbers each request from a shared counter and queues it on one
 * background thread. A queued task gives up if a newer request has been numbered since, so only
 * the latest pending request is recognized.
 */
package com.galnolia.common.hwr.v3;

import com.google.gson.Gson;
import com.galnolia.HTREngine.sdk.ERecognitionMode;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.PartiBean;
import com.galnolia.common.callback.CoreCommonCallback;
import com.galnolia.common.util.HWRUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class HWRSimpleRecognizeV3 {
  private static final String TAG = "HWRSimpleRecognizeV3";
  private static final ExecutorService sExecutorSingleService = Executors.newSingleThreadExecutor();
  private static final AtomicLong sRecognizeCount = new AtomicLong(0);

  /**
   * 执行识别
   */
  private static void doRecognize(Editor editor, long taskId, List<RecognizePath> data, CoreCommonCallback<PartiBean> callback) {
    String dataStr = "";
    try {
      if (editor.obtainParams().getMode() != ERecognitionMode.MODE_ECR.getValue()) {
        LogUtil.e(TAG, "识别模式需要RecognitionMode.MODE_ECR");
        throw new Exception("Recognition Mode is not RecognitionMode.MODE_ECR");
      }

      // Example: two startRecognize calls in a row get ids 1 and 2. If task 1 starts after the
      // second call, the counter reads 2 and task 1 ends in onError. The id is checked only once,
      // so a request arriving mid-recognition does not stop this one.
      long curTaskId = sRecognizeCount.get();
      if (curTaskId != taskId) {
        LogUtil.e(TAG, "任务id已经变更，忽略任务，旧的任务id=" + taskId + "，当前最新的任务id=" + curTaskId);
        throw new Exception("Recognize that the task id has changed");
      }


      if (HWRUtil.isEmpty(data)) {
        LogUtil.e(TAG, "获取到的书写数据为空，忽略识别");
        callback.onSuccess(null);
        return;
      }
      editor.clearContent();
      int id;
      for (RecognizePath recognizePath : data) {
        // Each stroke id from the editor is written back onto its RecognizePath, so the caller's
        // list carries the editor's ids after the call.
        id = editor.addStrokePoints(recognizePath.getPoints());
        LogUtil.d(TAG, "书写笔画id=" + id);
        recognizePath.setStrokeId(id);
      }
      editor.doPageRecognize(true);
      dataStr = editor.getContent();
      LogUtil.d(TAG, "识别结束,content=" + dataStr);
      PartiBean recognizeBean = new Gson().fromJson(dataStr, PartiBean.class);
      callback.onSuccess(recognizeBean);
    } catch (Exception e) {
      if (HWRUtil.isNotEmpty(callback)) {
        callback.onError(e);
      }
    }
  }

  /** The recognition task that startRecognize queues (DispatchRunnable 1 too). */
  public static void recognizeStrokes(Editor editor, long taskId, List<RecognizePath> data, CoreCommonCallback<PartiBean> callback) {
    // Runs on the caller's thread without bumping the counter, so it gets past the id check only
    // when taskId equals the latest id issued by startRecognize.
    doRecognize(editor, taskId, data, callback);
  }

  public static void startRecognize(Editor editor, List<RecognizePath> recognizePathList, CoreCommonCallback<PartiBean> callback) {
    long curTaskId = sRecognizeCount.addAndGet(1);
    sExecutorSingleService.execute(() -> doRecognize(editor, curTaskId , recognizePathList, callback));
  }
}
