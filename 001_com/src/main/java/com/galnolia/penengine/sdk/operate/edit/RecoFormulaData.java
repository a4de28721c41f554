/*
 * Plain holder that bundles a recognized group with its formula result text, its replacement text
 * and a stroke array for each.
 */
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.data.SimpleTextData;

public class RecoFormulaData {
    public RecoGroupData recoData;
    public SimpleTextData fromulaResultText;
    public SimpleTextData errorReplaceText;
    public RecoStrokeDatas[] vecFromulaResultStrokes;
    public RecoStrokeDatas[] vecErrorReplaceStrokes;
}
