/*
 * Adapts the candidate callback to a RecognizeListener. Candidate updates and errors are forwarded
 * only when a listener has been set, and are silently dropped otherwise.
 */
package com.galnolia.HTREngines.impl_native.callback;

import com.galnolia.HTREngines.shape.sdk.CandidateCallback;
import com.galnolia.HTREngines.shape.sdk.RecognizeListener;
import com.galnolia.HTREngines.shape.sdk.editor.Editor;

public class LocalCandidateCallback extends CandidateCallback {

    public RecognizeListener recognizeListener;

    @Override
    public void onCandidate(Editor editor, String candidates) {
        if (recognizeListener != null) {
            recognizeListener.onCandidateChanged(editor, candidates);
        }
    }

    @Override
    public void onError(Editor editor, int errorCode, String msg) {
        if (recognizeListener != null) {
            // The listener API takes an exception, so the native message is wrapped in a new
            // Exception while the error code is passed separately.
            recognizeListener.onError(editor, errorCode, new Exception(msg));
        }
    }

    public void setRecognizeListener(RecognizeListener recognizeListener) {
        this.recognizeListener = recognizeListener;
    }
}
