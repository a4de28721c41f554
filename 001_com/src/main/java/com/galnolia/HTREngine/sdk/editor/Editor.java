/*
 * Abstract base that joins the plain, calculation, recognition and mixed-layout editor interfaces
 * into one type for concrete engines to extend; it holds a current RecognizePath for subclasses
 * and re-declares the mixture methods as abstract, leaving every body to the subclass.
 */
package com.galnolia.HTREngine.sdk.editor;

import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngines.shape.sdk.editor.CalculateEditor;

public abstract class Editor implements BaseEditor, CalculateEditor, RecognizeEditor, MixtureEditor {

    /**
     * Starts as an empty path rather than null, so subclasses can use it before their first
     * stroke.
     */
    protected RecognizePath currentPath = new RecognizePath();

    public abstract void setRecognizeEngineListener(RecognizeListener engineListener);

    @Override
    public abstract void setWritingForMixture(boolean writing);

    @Override
    public abstract String getPartContentForMixture(String json);

    @Override
    public abstract int[] addPointsAndIDsForMixture(long x, long y, long pressure, long timestamp, long stroke_id, long last_stroke_id, long next_stroke_id);

    @Override
    public abstract String doInteractForMixture(long pointer_id);

    @Override
    public abstract int deleteStrokesForMixture(long pointer_id, long stroke_ids_size);

    @Override
    public abstract String incLoadByPathForMixture(String path);

    @Override
    public abstract boolean inDoSaveForMixture(String path);

}
