// Stand-in for the DMP search SDK's text normaliser com.oplus.dmp.sdk.analyzer.normalize.FullToHalfNormalize, missing from the tree.
package com.oplus.dmp.sdk.analyzer.normalize;

/** Turns full-width characters into their half-width forms. */
public class FullToHalfNormalize implements INormalize {
    @Override
    public String normalize(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
