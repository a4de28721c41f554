// Stand-in for the DMP search SDK's text normalisers (com.oplus.dmp.sdk.analyzer.normalize.*Normalize), missing from the tree.
package com.oplus.dmp.sdk.analyzer.normalize;

final class Normalizes {
    private Normalizes() {
    }

    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
