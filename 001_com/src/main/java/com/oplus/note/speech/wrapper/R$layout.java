/*
 * Holds identifiers of the input and play guide layouts, assigned in a static block so they are
 * not compile-time constants.
 */
package com.oplus.note.speech.wrapper;

public final class R$layout {
    public static final int note_voice_guide_view;
    public static final int note_voice_play_guide_view;

    private R$layout() {
    }

    static {
        note_voice_guide_view = 2131558957;
        note_voice_play_guide_view = 2131558958;
    }
}
