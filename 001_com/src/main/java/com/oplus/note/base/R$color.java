/*
 * Holds the three scrollbar_color identifiers, which are assigned in the static block and read
 * from this class at run time.
 */
package com.oplus.note.base;

public final class R$color {
    public static final int scrollbar_color;
    public static final int scrollbar_color_dark;
    public static final int scrollbar_color_light;

    static {
        scrollbar_color = 2131103168;
        scrollbar_color_dark = 2131103169;
        scrollbar_color_light = 2131103170;
    }

    private R$color() {
    }
}
