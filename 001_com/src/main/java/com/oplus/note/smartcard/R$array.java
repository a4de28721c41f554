/*
 * Holds one int identifier for an array resource; it cannot be instantiated.
 */
package com.oplus.note.smartcard;

public final class R$array {
    public static final int note_appcard_array = 2130903094;

    private R$array() {
    }
}
