/*
 * Builds the ordered normalizer list for a bit-flag value, adding one normalizer per set flag in a
 * fixed order: emoji, punctuation, trim, lower-to-upper, upper-to-lower, simplified, full-to-half,
 * extra-space removal. The list order is the order in which callers apply the steps.
 */
package com.oplus.dmp.sdk.analyzer.normalize;

import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 归一化组合对象创建工厂
 */
public class NormalizeCreator {

    /**
     * 根据标志位归一化文本
     *
     * @param normalizeType 归一化类型
     * @return 返回需要标准化的
     */
    public static List<INormalize> create(final int normalizeType) {
        final List<INormalize> normalizes = new ArrayList<>();
        // A zero value yields an empty list, so a chain built from it returns its input unchanged.
        if ((normalizeType & NormalizeHelper.FILTER_EMOJI_TYPE) > 0) {
            normalizes.add(new EmojiNormalize());
        }
        if ((normalizeType & NormalizeHelper.FILTER_PUNCTUATION_TYPE) > 0) {
            normalizes.add(new PunctuationNormalize());
        }
        if ((normalizeType & NormalizeHelper.TRIM_TYPE) > 0) {
            normalizes.add(new TrimNormalize());
        }
        // If both case flags are set, upper-to-lower is added later, runs last and decides the
        // final case.
        if ((normalizeType & NormalizeHelper.LOWER_TO_UPPER_TYPE) > 0) {
            normalizes.add(new LowerToUpperNormalize());
        }
        if ((normalizeType & NormalizeHelper.UPPER_TO_LOWER_TYPE) > 0) {
            normalizes.add(new UpperToLowerNormalize());
        }
        if ((normalizeType & NormalizeHelper.SIMPLIFIED_TYPE) > 0) {
            // The conversion table is fetched from DictManager once, when create runs, not on each
            // normalize call.
            normalizes.add(new SimplifiedNormalize(DictManager.getInstance().getTraditionalSimplifiedTable()));
        }
        if ((normalizeType & NormalizeHelper.FULL_TO_HALF_TYPE) > 0) {
            normalizes.add(new FullToHalfNormalize());
        }
        if ((normalizeType & NormalizeHelper.DELETE_MORE_SPACE_TYPE) > 0) {
            normalizes.add(new DeleteMoreSpaceNormalize());
        }
        Logger.d("NormalizeCreator", "normalize types: " + normalizeType + "normalize size: " + normalizes.size());
        return normalizes;
    }
}
