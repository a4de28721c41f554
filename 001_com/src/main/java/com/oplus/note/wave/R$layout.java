/*
 * Integer resource identifier for the wave item dialog's layout.
 */
package com.oplus.note.wave;

public final class R$layout {
    public static final int dialog_wave_item = 2131558733;

    private R$layout() {
    }
}
