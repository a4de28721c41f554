/*
 * Maps the single entry name under R$string to an int identifier.
 */
package com.oplus.note.ai_extract;

public final class R$string {
    public static final int loading_button_dots = 2131952609;

    private R$string() {
    }
}
