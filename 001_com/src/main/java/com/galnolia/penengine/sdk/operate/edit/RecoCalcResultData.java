/*
 * Holds a calculation result for one block: its strokes and text.
 */
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.data.SimpleTextData;

public class RecoCalcResultData {
    public int blockId;
    public RecoStrokeDatas[] resultStroke;
    public SimpleTextData resultText;
}
