/*
 * Holds int identifiers of color resources, among them a transparent color and a confirm-button
 * background.
 */
package com.oplus.note.speech.wrapper;

public final class R$color {
    public static final int C12 = 2131099668;
    public static final int C60 = 2131099674;
    public static final int color_transparent = 2131100002;
    public static final int voice_confirm_button_bg = 2131103332;

    private R$color() {
    }
}
