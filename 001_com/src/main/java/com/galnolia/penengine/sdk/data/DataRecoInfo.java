/*
 * Describes one recognition block as a plain bean: a block id, an anchor curve list, recognition
 * ids, a bounding box and simple text data. A static native initId is declared alongside it.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

/**
 * 独立识别数据封装类
 **/
public class DataRecoInfo {
    public int blockid;
    public ListCurve listCurve;//这个是锚点listCurve（第一个点为该笔迹的识别锚点)
    public int[] vecRecoIds; //同一个笔迹块下 只存一个文本块，但是可以存多行。vector.size == 行数
    /**
     * setBoxRect keeps the caller's RectF rather than a copy, so changes to it later show up here.
     */
    public RectF boxRect;
    public SimpleTextData simpleTextData;

    public int getBlockid() {
        return blockid;
    }

    public RectF getBoxRect() {
        return boxRect;
    }

    public ListCurve getListCurve() {
        return listCurve;
    }

    public SimpleTextData getSimpleTextData() {
        return simpleTextData;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to the elements also change this
     * object.
     */
    public int[] getVecRecoIds() {
        return vecRecoIds;
    }

    public void setBlockid(int blockid) {
        this.blockid = blockid;
    }

    public void setBoxRect(RectF boxRect) {
        this.boxRect = boxRect;
    }

    public void setListCurve(ListCurve listCurve) {
        this.listCurve = listCurve;
    }

    public void setSimpleTextData(SimpleTextData simpleTextData) {
        this.simpleTextData = simpleTextData;
    }

    public void setVecRecoIds(int[] vecRecoIds) {
        this.vecRecoIds = vecRecoIds;
    }

    public static native void initId();
}
