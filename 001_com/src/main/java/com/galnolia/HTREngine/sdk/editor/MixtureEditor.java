/*
 * Package-private contract for mixed-layout recognition: strokes go in as point lists, native
 * pointers or single points tagged with stroke ids, recognition results and partial or total
 * content come back as strings, and incremental state can be saved to or loaded from a path.
 */
package com.galnolia.HTREngine.sdk.editor;

import com.galnolia.HTREngine.sdk.RecognizePoint;

import java.util.List;

/**
 * 混合排版
 */
interface MixtureEditor {

    /**
     * 展示混合排版结果
     * @param json 传入的json框
     * @return 返回展示的结果的json格式
     */
    String doRecognizeForMixture(String json);

    long addStrokePointsForMixture(List<RecognizePoint> pointList, long id);

    long addStrokePointsPointerForMixture(long recognizeType, long id, long pointer, long size, long MaxSize);

    int deleteStrokesForMixture(long pointId, long pointIdSize);

    String getTotalContentForMixture();

    /**
     * 混排使用
     *
     * @param flag 当flag为true时，表示排版正在书写，放弃当前的识别任务，当flag为false时可以进行识别排版了
     */
    void setWritingForMixture(boolean flag);

    String getPartContentForMixture(String params);

    /**
     * Takes one point together with its own stroke id and the ids of the strokes before and after
     * it.
     */
    int[] addPointsAndIDsForMixture(long x, long y, long pressure, long timestamp, long stroke_id, long last_stroke_id, long next_stroke_id);

    String doInteractForMixture(long mTime);

    boolean isChemValidForMixture(String incParamsJson);

    String incLoadByPathForMixture(String path);

    boolean inDoSaveForMixture(String path);
}
