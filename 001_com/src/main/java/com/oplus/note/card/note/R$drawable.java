/*
 * Integer IDs for three drawable resources; these are identifiers, not the drawables themselves.
 */
package com.oplus.note.card.note;

/**
 * Drawable resource IDs
 */
public final class R$drawable {

    private R$drawable() {}

    public static final int bg_item_highlight = 2131231554;
    public static final int bg_note_select_item = 2131231566;
    public static final int bg_search_view_background = 2131231577;
}
