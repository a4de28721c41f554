// Stand-in for the DMP search SDK's text normaliser com.oplus.dmp.sdk.analyzer.normalize.EmojiNormalize, missing from the tree.
package com.oplus.dmp.sdk.analyzer.normalize;

/** Removes emoji. */
public class EmojiNormalize implements INormalize {
    @Override
    public String normalize(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        text.codePoints().filter(c -> !Normalizes.isEmoji(c)).forEach(out::appendCodePoint);
        return out.toString();
    }
}
