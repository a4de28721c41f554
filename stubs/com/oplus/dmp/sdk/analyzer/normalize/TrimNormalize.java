// Stand-in for the DMP search SDK's text normaliser com.oplus.dmp.sdk.analyzer.normalize.TrimNormalize, missing from the tree.
package com.oplus.dmp.sdk.analyzer.normalize;

/** Removes leading and trailing white space. */
public class TrimNormalize implements INormalize {
    @Override
    public String normalize(String text) {
        if (text == null) {
            return null;
        }
        return text.trim();
    }
}
