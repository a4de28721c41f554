/*
 * Plain data record for one recognized group: its ids, texts, box, per-word and error results,
 * calculation results, formula extras and flags. A new instance starts with calcGroupId at -1,
 * isValid true and both check flags false, so it reads as valid with no calculated group id.
 */
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.SimpleTextData;

public class RecoGroupData {
    public long groupId;
    public SimpleTextData groupText;
    public SimpleTextData resultText;

    public boolean bCheckResOutSrc = false;     // 标记识别结果是否一致认为是成组的破折号（属于识别的结果）
    public boolean bCheckBeautyOutSrc = false;   // 标记轨迹美化是否使用识别结果（属于识别的输入）
    public int calcGroupId = -1;

    public int[] vecGroupDataId;
    public RecoStrokeOffset[] vecGroupDataIdOffset;

    public RectF groupBoxRectF;  // 这是最终显示的排版完毕美化后的框位置,排版基于原始位置来

    public RecoErrorData[] vecErrorData;
    public RecoWordData[] vecRecoDatas;
    public int dataOpt;
    public int dataType;

    public RecoCalcResultData[] recoCalcResultData;

    public boolean isValid = true;

    // Formula EXT
    public int mathErrorCode;
    public boolean bFormulaVertMath;
}
