/*
 * Carries one recognition request onto a worker thread. The id, callback, cancel flags and engine
 * paths captured at submit time are passed to SimpleRecognize.runRecognize when the executor runs
 * the task.
 */
package com.galnolia.hwr.demo.calculator.hwr;

import com.galnolia.calculator.ink.analyzer.AnalyzerFlags;
import com.galnolia.common.callback.HWRCallback;

import java.util.ArrayList;
import java.util.List;

public final class RecognizeTask implements Runnable {
    public final HWRCallback callback;
    public final AnalyzerFlags cancelState;
    public final int recognizeId;
    /**
     * A raw list whose items SimpleRecognize casts to RecognizePath.
     */
    public final List traces;

    public RecognizeTask(int recognizeId, HWRCallback callback, AnalyzerFlags cancelState, ArrayList traces) {
        this.recognizeId = recognizeId;
        this.callback = callback;
        this.cancelState = cancelState;
        this.traces = traces;
    }

    @Override
    public final void run() {
        AnalyzerFlags cancelState = this.cancelState;
        List list = this.traces;
        SimpleRecognize.runRecognize(recognizeId, callback, cancelState, list);
    }
}
