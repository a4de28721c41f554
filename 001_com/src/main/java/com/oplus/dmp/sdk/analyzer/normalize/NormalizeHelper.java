/*
 * Holds a normalizer chain assembled once in the constructor: any caller-supplied normalizers
 * first, then one built-in normalizer per set flag. normalize passes text through the chain in
 * that order. Each flag constant is a distinct bit, so flags combine with bitwise OR.
 */
package com.oplus.dmp.sdk.analyzer.normalize;

import android.text.TextUtils;

import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 归一化操作类
 */
public class NormalizeHelper {

    private static final String TAG = "NormalizeHelper";

    public static final int LOWER_TO_UPPER_TYPE = 0x01;
    public static final int UPPER_TO_LOWER_TYPE = 0x02;
    public static final int SIMPLIFIED_TYPE = 0x04;
    public static final int FULL_TO_HALF_TYPE = 0x08;
    public static final int TRIM_TYPE = 0x010;
    public static final int FILTER_EMOJI_TYPE = 0x40;
    public static final int DELETE_MORE_SPACE_TYPE = 0x20;
    public static final int FILTER_PUNCTUATION_TYPE = 0x80;

    /**
     * 默认归一化类型
     */
    public static final int DEFAULT_NORMALIZE_TYPE = UPPER_TO_LOWER_TYPE
            | TRIM_TYPE | FULL_TO_HALF_TYPE | SIMPLIFIED_TYPE
            | DELETE_MORE_SPACE_TYPE | FILTER_EMOJI_TYPE;

    private final List<INormalize> mNormalizes;

    public NormalizeHelper() {
        // The default flags are 0x02 | 0x10 | 0x08 | 0x04 | 0x20 | 0x40 = 0x7E, giving emoji,
        // trim, upper-to-lower, simplified, full-to-half and extra-space steps, with no
        // lower-to-upper or punctuation step.
        this(DEFAULT_NORMALIZE_TYPE, null);
    }


    public NormalizeHelper(int normalizeFlag, List<INormalize> normalizes) {
        mNormalizes = new ArrayList<>();
        // The caller's list is copied, so later changes to it do not affect this chain; a null or
        // empty list adds nothing.
        if (null != normalizes && normalizes.size() > 0) {
            mNormalizes.addAll(normalizes);
        }
        // Unlike NormalizeCreator, no flag here adds a punctuation normalizer, so 0x80 has no
        // effect in this constructor.
        if ((normalizeFlag & FILTER_EMOJI_TYPE) > 0) {
            Logger.d(TAG, "need filter emoji normalize");
            mNormalizes.add(new EmojiNormalize());
        }
        if ((normalizeFlag & TRIM_TYPE) > 0) {
            Logger.d(TAG, "need trim normalize");
            mNormalizes.add(new TrimNormalize());
        }
        if ((normalizeFlag & LOWER_TO_UPPER_TYPE) > 0) {
            Logger.d(TAG, "need lower to upper normalize");
            mNormalizes.add(new LowerToUpperNormalize());
        }
        if ((normalizeFlag & UPPER_TO_LOWER_TYPE) > 0) {
            Logger.d(TAG, "need upper to lower normalize");
            mNormalizes.add(new UpperToLowerNormalize());
        }
        if ((normalizeFlag & SIMPLIFIED_TYPE) > 0) {
            Logger.d(TAG, "need simplified normalize");
            // The table is read from DictManager once, at construction.
            mNormalizes.add(new SimplifiedNormalize(DictManager.getInstance().getTraditionalSimplifiedTable()));
        }
        if ((normalizeFlag & FULL_TO_HALF_TYPE) > 0) {
            Logger.d(TAG, "need full to half normalize");
            mNormalizes.add(new FullToHalfNormalize());
        }
        if ((normalizeFlag & DELETE_MORE_SPACE_TYPE) > 0) {
            Logger.d(TAG, "need delete more space normalize");
            mNormalizes.add(new DeleteMoreSpaceNormalize());
        }
    }

    /**
     * 文本归一化
     *
     * @param text 需要归一化的文本
     * @return 返回归一化之后的文本
     */
    public String normalize(String text) {
        String mText = text;
        for (INormalize normalize : mNormalizes) {
            mText = normalize.normalize(mText);
            // Stops early on null or empty text and returns it as is.
            if (TextUtils.isEmpty(mText)) {
                break;
            }
        }
        return mText;
    }
}
