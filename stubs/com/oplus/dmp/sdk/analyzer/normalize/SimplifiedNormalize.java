// Stand-in for the DMP search SDK's text normaliser com.oplus.dmp.sdk.analyzer.normalize.SimplifiedNormalize: traditional to simplified Chinese with the given table.
package com.oplus.dmp.sdk.analyzer.normalize;

import java.util.HashMap;

public class SimplifiedNormalize implements INormalize {
    private final SimplifiedConverter converter;

    public SimplifiedNormalize(HashMap<String, String> traditionalSimplifiedTable) {
        converter = new SimplifiedConverter(traditionalSimplifiedTable);
    }

    @Override
    public String normalize(String text) {
        return converter.toSimple(text);
    }
}
