/*
 * Adapts CandidateCallback events to a RecognizeListener. Candidates go to onCandidateChanged, and
 * errors go to onError with the message wrapped in a new Exception. Until a listener is set, both
 * events are dropped.
 */
package com.galnolia.HTREngine.impl_native.callback;

import com.galnolia.HTREngine.sdk.CandidateCallback;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.editor.Editor;

public class LocalCandidateCallback extends CandidateCallback {

    /**
     * Replaced by each setRecognizeListener call; null turns forwarding off.
     */
    private RecognizeListener recognizeListener;

    @Override
    public void onCandidate(Editor editor, String candidate) {
        if (recognizeListener != null) {
            recognizeListener.onCandidateChanged(editor, candidate);
        }
    }

    @Override
    public void onError(Editor editor, int errorCode, String errorMessage) {
        if (recognizeListener != null) {
            recognizeListener.onError(editor, errorCode, new Exception(errorMessage));
        }
    }

    public void setRecognizeListener(RecognizeListener listener) {
        recognizeListener = listener;
    }
}
