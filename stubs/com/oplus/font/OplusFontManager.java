// Stand-in for com.oplus.font.OplusFontManager: a device without theme fonts never uses a flip font.
package com.oplus.font;

public final class OplusFontManager {
    private static final OplusFontManager INSTANCE = new OplusFontManager();

    private OplusFontManager() {
    }

    public static OplusFontManager getInstance() {
        return INSTANCE;
    }

    public boolean isFlipFontUsed() {
        return false;
    }
}
