// Stand-in for the DMP search SDK's text normaliser com.oplus.dmp.sdk.analyzer.normalize.LowerToUpperNormalize, missing from the tree.
package com.oplus.dmp.sdk.analyzer.normalize;

/** Turns lower case into upper case. */
public class LowerToUpperNormalize implements INormalize {
    @Override
    public String normalize(String text) {
        if (text == null) {
            return null;
        }
        return text.toUpperCase(java.util.Locale.ROOT);
    }
}
