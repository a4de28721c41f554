/*
 * Holds the single menu resource ID, menu_note_select_panel.
 */
package com.oplus.note.card.note;

/**
 * Menu resource IDs
 */
public final class R$menu {

    private R$menu() {}

    public static final int menu_note_select_panel = 2131689483;
}
