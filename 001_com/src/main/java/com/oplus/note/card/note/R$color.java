/*
 * Integer IDs for four color resources; each is an identifier, not a color value, and must be
 * resolved before use.
 */
package com.oplus.note.card.note;

/**
 * Color resource IDs
 */
public final class R$color {

    private R$color() {}

    public static final int note_text_color = 2131103042;
    public static final int search_view_background_color = 2131103172;
    public static final int select_notebook_list_item_color = 2131103181;
    public static final int window_background_color = 2131103371;
}
