/*
 * Resolves a tokenizer name by trying the normalizer names first, then the segmenter names, and
 * returns null if neither matches.
 */
package com.oplus.dmp.sdk.analyzer.tokenizer;

import androidx.annotation.Nullable;

public class RemoteTokenizerFactory {
    @Nullable
    public static IRemoteTokenizer create(String name) {
        IRemoteTokenizer tokenizer = Normalizer.fromValue(name);
        if (tokenizer == null) {
            tokenizer = Segmenter.fromValue(name);
        }
        return tokenizer;
    }
}
