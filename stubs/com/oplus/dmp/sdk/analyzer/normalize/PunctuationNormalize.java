// Stand-in for the DMP search SDK's text normaliser com.oplus.dmp.sdk.analyzer.normalize.PunctuationNormalize, missing from the tree.
package com.oplus.dmp.sdk.analyzer.normalize;

/** Removes punctuation. */
public class PunctuationNormalize implements INormalize {
    @Override
    public String normalize(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("\\p{P}", "");
    }
}
