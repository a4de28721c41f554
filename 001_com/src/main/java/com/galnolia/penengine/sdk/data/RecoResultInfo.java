/*
 * Recognition result for one block: its id, the recognized text and its strokes as a ListCurve.
 * Setters keep the references they are given.
 */
package com.galnolia.penengine.sdk.data;

public class RecoResultInfo {
    public int blockId;
    public SimpleTextData resultText;
    public ListCurve vecStroke;

    public static native void initId();

    public int getBlockId() {
        return blockId;
    }

    public SimpleTextData getResultText() {
        return resultText;
    }

    public ListCurve getVecStroke() {
        return vecStroke;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public void setResultText(SimpleTextData resultText) {
        this.resultText = resultText;
    }

    public void setVecStroke(ListCurve vecStroke) {
        this.vecStroke = vecStroke;
    }
}
