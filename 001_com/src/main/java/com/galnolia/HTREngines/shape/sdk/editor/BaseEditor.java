/*
 * Declares the contract for a recognition editor. An editor is opened with Params and fed lists of
 * RecognizePoint strokes. It can then run page recognition, report its content and be saved or
 * loaded by path. It is paused or closed when done.
 */
package com.galnolia.HTREngines.shape.sdk.editor;

import com.galnolia.HTREngines.shape.sdk.Params;
import com.galnolia.HTREngines.shape.sdk.RecognizePoint;

import java.util.List;

public interface BaseEditor {
    boolean open(Params params);
    void close();
    boolean isClosed();
    int[] addPoints(List<RecognizePoint> strokePoints);
    int addStrokePoints(List<RecognizePoint> strokePoints);
    boolean deleteStrokePoints(int index);
    void clearContent();
    boolean isEmpty();
    void doPageRecognize();
    void doPageRecognize(boolean isDelay);
    String getContent();
    void setCharacterSet(String[] ranges);
    String syncRecognize(List<RecognizePoint> strokePoints);

    boolean updateParams(Params params);

    Params obtainParams();
    RecognizePoint obtainPoint(float x, float y, long timeStamp, int pressure);

    /**
     * waitForIdle and isIdle let callers wait for background work before reading results.
     */
    void waitForIdle();
    boolean isIdle();
    boolean incRecDoSave(String path);
    String incRecLoadByPath(String path);
    String pictureProcess(String path);
    void editorPause();
}
