/*
 * Receives handwriting recognition results for one batch of traces and turns them into the
 * editor's unconverted content. onSuccess builds a Container from the result text, or a
 * placeholder built from the traces, then stores it on the editor, notifies live listeners and
 * redraws the content layers. When auto-conversion is on and no newer traces arrived, it schedules
 * a ConvertTask after the configured delay, and errors go to the editor.
 */
package com.galnolia.calculator.ink.editor;

import android.text.TextUtils;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.analyzer.AnalyzerFlags;
import com.galnolia.calculator.ink.converter.InkJsonConverter;
import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.util.LetterPatterns;
import com.galnolia.common.callback.HWRCallback;
import com.galnolia.hwr.demo.calculator.hwr.HWREngineAdapter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** HWR result callback. */
public final class RecognitionCallback implements HWRCallback {
  public final InkEditor editor;
  public final AnalyzerFlags state;
  public final List traces;
  public final int taskNumber;

  public RecognitionCallback(InkEditor editor, AnalyzerFlags state, List traces, int taskNumber) {
    this.editor = editor;
    this.state = state;
    this.traces = traces;
    this.taskNumber = taskNumber;
  }

  @Override
  public void onError(Throwable e) {
    editor.notifyError((Exception) e);
  }

  @Override
  public void onSuccess(String recognizeResult, String firstResult) {
    // While state.enabled is set the result is discarded and the editor is left unchanged.
    if (state.enabled) return;
    LogUtil.i("Editor", "Result: " + recognizeResult);
    Container container;
    if (traces.isEmpty()) {
      container = Container.EMPTY;
    } else {
      int defaultFlag = LetterPatterns.defaultFlag;
      // A null or empty result still yields content: a placeholder over the traces.
      if (TextUtils.isEmpty(recognizeResult)) {
        container = HWREngineAdapter.createPlaceholder(traces);
      } else {
        try {
          container = HWREngineAdapter.parseResult(recognizeResult, traces);
        } catch (Exception e) {
          // Unparseable results fall back to the same placeholder, so listeners still receive a
          // container.
          LogUtil.w("Editor", e);
          container = HWREngineAdapter.createPlaceholder(traces);
        }
      }
    }

    editor.convertedContent = container;

    // True when newer traces arrived while this recognition was running.
    boolean reRecognize = taskNumber != editor.traceVersion;
    Iterator iterator = editor.listeners.iterator();
    while (iterator.hasNext()) {
      // Listeners are weakly held, and null or cleared entries are skipped but stay in the list.
      Reference ref = (WeakReference) iterator.next();
      if (ref == null) continue;
      final EditorListener listener = (EditorListener) ref.get();
      if (listener == null) continue;
      listener.onUnconvertedContentChanged(
          editor, container, reRecognize
      );
    }
    editor.invalidateLayers(RenderTarget.CONTENT_LAYERS);
    // Example: taskNumber 3 with traceVersion 4 notifies with reRecognize true but schedules no
    // ConvertTask.
    if (editor.autoConversionEnabled
        && taskNumber == editor.traceVersion) {
      try {
        ScheduledExecutorService scheduler = editor.scheduler;
        scheduler.schedule(
            new ConvertTask(this, taskNumber),
            editor.autoConversionDelayMillis,
            TimeUnit.MILLISECONDS);
      } catch (RejectedExecutionException e) {
        // A scheduler that rejects the task only produces a log entry, and the content stays
        // unconverted.
        LogUtil.w("Editor", e);
      }
    }

    LogUtil.i("Editor", "Recognized finished:" + InkJsonConverter.encode(container));
  }


}
