// Stand-in for the DMP search SDK's text normaliser com.oplus.dmp.sdk.analyzer.normalize.UpperToLowerNormalize, missing from the tree.
package com.oplus.dmp.sdk.analyzer.normalize;

/** Turns upper case into lower case. */
public class UpperToLowerNormalize implements INormalize {
    @Override
    public String normalize(String text) {
        if (text == null) {
            return null;
        }
        return text.toLowerCase(java.util.Locale.ROOT);
    }
}
