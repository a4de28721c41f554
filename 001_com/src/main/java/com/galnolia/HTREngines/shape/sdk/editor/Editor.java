/*
 * Abstract base that merges the calculate, recognize and base editor contracts. It holds a public
 * current RecognizePath and requires a listener setter.
 */
package com.galnolia.HTREngines.shape.sdk.editor;

import com.galnolia.HTREngines.shape.sdk.RecognizeListener;
import com.galnolia.HTREngines.shape.sdk.RecognizePath;

public abstract class Editor implements CalculateEditor, RecognizeEditor, BaseEditor {
    public RecognizePath currentPath = new RecognizePath();

    public abstract void setRecognizeEngineListener(RecognizeListener listener);
}
