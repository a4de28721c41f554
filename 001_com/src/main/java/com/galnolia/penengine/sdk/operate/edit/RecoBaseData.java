/*
 * Holds one recognized block: its id, base type, stroke data ids, matched strokes, recognized text
 * and bounds.
 */
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.SimpleTextData;

import java.util.Arrays;
import java.util.List;

public class RecoBaseData {
    public int blockId; // 数据块id
    /**
     * Uses the same codes as RecoBaseType: Chars is 0 and Words is 1.
     */
    public int baseType; // 识别类型 0 字符 1 词语
    public int[] vecBlockDataId; // 笔迹数据id
    public List<RecoStrokeDatas> vecRecoStroke; // 匹配的数据
    public SimpleTextData recoText; // 识别数据
    public RectF blockRect;

    /**
     * Only blockId is set here. The other fields stay 0 or null until assigned.
     */
    public RecoBaseData(int id) {
        blockId = id;
    }

    @Override
    public String toString(){
        // blockRect is left out of this string, and a null vecBlockDataId prints as "null".
        return "RecoBaseDatas{blockId=" + blockId + ", baseType=" + baseType + ", vecBlockDataId=" + Arrays.toString(vecBlockDataId) +
        ", vecRecoStroke=" + vecRecoStroke + ", recoText=" + recoText + "}";
    }
}
