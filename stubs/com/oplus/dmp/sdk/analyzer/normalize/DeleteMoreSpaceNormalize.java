// Stand-in for the DMP search SDK's text normaliser com.oplus.dmp.sdk.analyzer.normalize.DeleteMoreSpaceNormalize, missing from the tree.
package com.oplus.dmp.sdk.analyzer.normalize;

/** Collapses runs of white space into one space. */
public class DeleteMoreSpaceNormalize implements INormalize {
    @Override
    public String normalize(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("\\s+", " ");
    }
}
