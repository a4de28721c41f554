/*
 * Holds int identifiers for the voice guide backgrounds and masks and for a button background
 * shape; cannot be instantiated.
 */
package com.oplus.note.speech.wrapper;

public final class R$drawable {
    public static final int note_voice_input_guide_bg = 2131233139;
    public static final int note_voice_input_guide_mask = 2131233140;
    public static final int note_voice_play_guide_mask = 2131233141;
    public static final int shape_button_bg = 2131233383;

    private R$drawable() {
    }
}
