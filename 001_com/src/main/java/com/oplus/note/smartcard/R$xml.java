/*
 * Holds int identifiers of XML resources for one note card and two to-do cards.
 */
package com.oplus.note.smartcard;

public final class R$xml {
    public static final int note_appcard = 2132148229;
    public static final int todo_large_appcard = 2132148243;
    public static final int todo_middle_appcard = 2132148244;

    private R$xml() {
    }
}
