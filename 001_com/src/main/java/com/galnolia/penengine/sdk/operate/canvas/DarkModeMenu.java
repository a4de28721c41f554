/*
 * Dark mode choices, each keyed by an int type.
 */
package com.galnolia.penengine.sdk.operate.canvas;

public enum DarkModeMenu {
    NONE(0),
    MODE_HSL(1);

    public final int modeType;

    DarkModeMenu(int modeType) {
        this.modeType = modeType;
    }

    public int getModeType() {
        return modeType;
    }

    /**
     * Searches values() in order. Any type with no match, for example 5, falls back to NONE rather
     * than returning null.
     */
    public static DarkModeMenu fromType(int type) {
        for (DarkModeMenu mode : DarkModeMenu.values()) {
            if (mode.getModeType() == type) {
                return mode;
            }
        }
        return NONE;
    }
}
