/*
 * Runs text through the normalizer chain that NormalizeCreator builds from a bit-flag type, each
 * step taking the previous step's output.
 */
package com.oplus.dmp.sdk.analyzer.normalize;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 本地组合归一化器
 */
public class LocalComposedNormalizer implements INormalize {

    /**
     * 标准化器
     */
    @NonNull
    private final List<INormalize> delegatedNormalizers;

    /**
     * 构造归一化器
     */
    public LocalComposedNormalizer(final int normalizeType) {
        delegatedNormalizers = NormalizeCreator.create(normalizeType);
    }

    /**
     * 文本归一化
     *
     * @param input 需要归一化的文本
     * @return 返回归一化之后的文本
     */
    @Override
    public String normalize(@NonNull final String input) {
        String text = input;
        for (final INormalize normalize : delegatedNormalizers) {
            text = normalize.normalize(text);
            // Stops as soon as a step yields null or empty text and returns that result, so later
            // steps never see it.
            if (TextUtils.isEmpty(text)) {
                break;
            }
        }
        return text;
    }


}
