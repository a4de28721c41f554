/*
 * Maps the three entry names under R$style to fixed int identifiers, kept as inlined compile-time
 * constants.
 */
package com.oplus.note.ai_extract;

public final class R$style {
    public static final int Theme_Notes = 2132018443;
    public static final int TransparentActivity = 2132018566;
    public static final int picture3d_progress_capsule_loading_state_loading_style = 2132019169;

    private R$style() {
    }
}
