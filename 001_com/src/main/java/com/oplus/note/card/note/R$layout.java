/*
 * Integer IDs for three layout resources: fragment_note_select, search_note_result_layout and
 * select_note_item.
 */
package com.oplus.note.card.note;

/**
 * Layout resource IDs
 */
public final class R$layout {

    private R$layout() {}

    public static final int fragment_note_select = 2131558769;
    public static final int search_note_result_layout = 2131559042;
    public static final int select_note_item = 2131559049;
}
