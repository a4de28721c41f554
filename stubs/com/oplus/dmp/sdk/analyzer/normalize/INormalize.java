// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.analyzer.normalize.INormalize: one step of text normalisation.
package com.oplus.dmp.sdk.analyzer.normalize;

public interface INormalize {
    String normalize(String text);
}
