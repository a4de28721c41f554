/*
 * Abstract callback an editor reports to, either with a candidate result as a JSON string or with
 * an int error code and a message.
 */
package com.galnolia.HTREngines.shape.sdk;

import com.galnolia.HTREngines.shape.sdk.editor.Editor;

public abstract class CandidateCallback {

    public abstract void  onError(Editor editor, int errorCode, String errorMessage);

    public abstract void  onCandidate(Editor editor, String json);

}
