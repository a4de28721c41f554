/*
 * Holds the single color resource identifier note_color_black.
 */
package com.oplus.note.baseres;

public final class R$color {
    public static final int note_color_black = 2131103013;

    private R$color() {
    }
}
