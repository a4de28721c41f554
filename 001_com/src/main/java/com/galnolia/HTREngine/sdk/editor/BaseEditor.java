/*
 * Declares the recognition editor's contract: open it, optionally with Params, feed strokes as
 * RecognizePath objects or raw RecognizePoint lists, trigger page recognition, read the text back
 * with getContent(), and close it synchronously or asynchronously. It also covers error-correction
 * dictionaries, point-to-bitmap rendering, saving and reloading incremental recognition state by
 * file path, and access to the V2 mixed-layout editor.
 */
package com.galnolia.HTREngine.sdk.editor;

import com.galnolia.HTREngine.impl_native.RecognitionCancellation;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.common.bean.PointsToBitmapResult;

import java.util.List;

public interface BaseEditor {
    boolean open();

    boolean open(Params params);

    boolean updateParams(Params params);

    Params obtainParams();

    RecognizePoint obtainPoint(float x, float y, long time, int size);

    /**
     * 单笔识别
     *
     * @param pointList 传入实时笔迹，文本校正等用单笔识别
     */
    @Deprecated
    String syncRecognize(List<RecognizePoint> pointList);

    @Deprecated
    int[] addPoints(List<RecognizePoint> pointList);

    int[] addBatchStrokes(List<RecognizePath> paths);

    int addSingleStroke(RecognizePath path);

    @Deprecated
    int addStrokePoints(List<RecognizePoint> pointList);

    boolean deleteStrokePoints(int startPointId);

    void clearContent();

    void clearContentSync();


    void doPageRecognize();

    void doPageRecognize(boolean needPointsToBitmap);

    String getContent();

    boolean isEmpty();

    void close();

    void closeAsync();

    boolean isIdle();

    boolean isClosed();

    void waitForIdle();

    void editorPause();

    void addErrorCorrectionDictionary(String path);

    void removeErrorCorrectionDictionary();

    String doErrorCorrection(String json);

    String getHdbModelVersion();

    String shapeEdite(String index);

    String pictureProcess(String tagPoints);

    void setCharacterSet(String[] charSet);

    void doPageRecognizeV2(boolean needPointsToBitmap, RecognitionCancellation rs);

    PointsToBitmapResult doPointsToBitmap(List<RecognizePath> pathList);

    boolean incRecDoSave(String path);

    String incRecLoadByPath(String path);

    /**
     * MixtureEditorV2 is public while MixtureEditor is package-private, so callers outside this
     * package can name the mixture methods' type only through this accessor or through Editor.
     */
    MixtureEditorV2 getMixtureEditorV2();

}
