/*
 * Maps a fixed set of normalizer names to enum constants, so that a name string can be turned back
 * into an IRemoteTokenizer.
 */
package com.oplus.dmp.sdk.analyzer.tokenizer;

import androidx.annotation.Keep;

@Keep
public enum Normalizer implements IRemoteTokenizer {
    TO_LOWER("ToLower"),
    TO_SIMPLIFIED_CHINESE("ToSimplifiedChinese"),
    TO_HALF_WIDTH("ToHalfWidth");

    private final String mName;

    Normalizer(String name) {
        mName = name;
    }

    /**
     * Compares the exact, case-sensitive name; an unknown or null value returns null instead of
     * throwing.
     */
    public static IRemoteTokenizer fromValue(String value) {
        for (Normalizer analyzer : values()) {
            if (analyzer.getName().equals(value)) {
                return analyzer;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return mName;
    }
}
