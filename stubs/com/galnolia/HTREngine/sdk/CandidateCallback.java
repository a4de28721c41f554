// Stand-in for the class CandidateCallback of the handwriting recognition engine SDK (com.galnolia.HTREngine), written from its callers in this tree.
package com.galnolia.HTREngine.sdk;

import com.galnolia.HTREngine.sdk.editor.Editor;

/**
 * Told by the native editor of a new candidate result, or of an error.
 */
public abstract class CandidateCallback {
    public abstract void onCandidate(Editor editor, String candidate);

    public abstract void onError(Editor editor, int errorCode, String errorMessage);
}
