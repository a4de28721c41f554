/*
 * Holds one recognized block as public fields with getter and setter pairs: an integer block id, a
 * bounding RectF, an int array of data ids, the strokes as a ListCurve and the recognized text as
 * SimpleTextData. Setters store the given references as they are, so the caller and this object
 * share the same arrays and rectangles.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

public class RecoBaseInfo {
    public int blockId;
    public RectF blockRect;
    public int[] vecDataId;
    public ListCurve listCurve;
    public SimpleTextData recoText;

    public int getBlockId() {
        return blockId;
    }

    public RectF getBlockRect() {
        return blockRect;
    }

    public ListCurve getListCurve() {
        return listCurve;
    }

    public SimpleTextData getRecoText() {
        return recoText;
    }

    public int[] getVecDataId() {
        return vecDataId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public void setBlockRect(RectF blockRect) {
        this.blockRect = blockRect;
    }

    public void setListCurve(ListCurve listCurve) {
        this.listCurve = listCurve;
    }

    public void setRecoText(SimpleTextData recoText) {
        this.recoText = recoText;
    }

    public void setVecDataId(int[] vecDataId) {
        this.vecDataId = vecDataId;
    }

    /**
     * Static native hook with no Java body; whatever it does happens entirely in native code.
     */
    public static native void initId();
}
