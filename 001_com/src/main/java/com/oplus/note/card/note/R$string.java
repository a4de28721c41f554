/*
 * Integer IDs for two string resources; the text itself lives in the resources.
 */
package com.oplus.note.card.note;

/**
 * String resource IDs
 */
public final class R$string {

    private R$string() {}

    public static final int note_2x2 = 2131952841;
    public static final int notebook_card = 2131953006;
}
