/*
 * Gathers the recognition data of one group: an array of per-block RecoBaseInfo entries, an array
 * of beauty block ids, a groupId and a calcGroupId, a bounding box, per-block RecoResultInfo
 * results, the group's strokes as a ListCurve and its combined text. Instances are filled through
 * the public fields or the setters, which keep the references passed in.
 * RecoDatasInfoArray.readData returns arrays of these objects.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

public class RecoDatasInfo {
    /**
     * Array and object fields stay null until set; getters return the stored reference without
     * copying it or creating a default, unlike SimpleTextData's lazily created rectangles.
     */
    public RecoBaseInfo[] vecInfo;
    public int[] vecBeautyBlockId;
    public int groupId;
    public int calcGroupId;
    public RectF boxRect;
    public RecoResultInfo[] recoResultInfo;
    public ListCurve vecStroke;
    public SimpleTextData resultText;

    public RectF getBoxRect() {
        return boxRect;
    }

    public int getCalcGroupId() {
        return calcGroupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public RecoResultInfo[] getRecoResultInfo() {
        return recoResultInfo;
    }

    public SimpleTextData getResultText() {
        return resultText;
    }

    public int[] getVecBeautyBlockId() {
        return vecBeautyBlockId;
    }

    public RecoBaseInfo[] getVecInfo() {
        return vecInfo;
    }

    public ListCurve getVecStroke() {
        return vecStroke;
    }

    public void setBoxRect(RectF boxRect) {
        this.boxRect = boxRect;
    }

    public void setCalcGroupId(int calcGroupId) {
        this.calcGroupId = calcGroupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setRecoResultInfo(RecoResultInfo[] recoResultInfo) {
        this.recoResultInfo = recoResultInfo;
    }

    public void setResultText(SimpleTextData resultText) {
        this.resultText = resultText;
    }

    public void setVecBeautyBlockId(int[] vecBeautyBlockId) {
        this.vecBeautyBlockId = vecBeautyBlockId;
    }

    public void setVecInfo(RecoBaseInfo[] vecInfo) {
        this.vecInfo = vecInfo;
    }

    public void setVecStroke(ListCurve vecStroke) {
        this.vecStroke = vecStroke;
    }

    public static native void initId();
}
