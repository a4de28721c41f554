/*
 * Holds one int identifier for a raw resource of the play bar.
 */
package com.oplus.note.speech.wrapper;

public final class R$raw {
    public static final int note_voice_play_bar = 2131886110;

    private R$raw() {
    }
}
