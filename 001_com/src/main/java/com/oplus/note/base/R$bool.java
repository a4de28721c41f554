/*
 * Holds boolean resource identifiers. The three fields set in the static block are not
 * compile-time constants, so code that reads them fetches the value from this class at run time.
 */
package com.oplus.note.base;

public final class R$bool {
    public static final int is_status_white;
    public static final int is_two_panel;
    public static final int note_is_immsersive_theme = 2131034140;
    public static final int note_is_navigation_light = 2131034141;
    public static final int note_is_status_white;

    static {
        is_status_white = 2131034133;
        is_two_panel = 2131034135;
        note_is_status_white = 2131034142;
    }

    private R$bool() {
    }
}
