/*
 * Integer layout resource ids for the notebook edit dialog, the main fragment, the choose fragment
 * and three list item layouts.
 */
package com.oplus.note.notebook;

public final class R$layout {
    public static final int notebook_dialog_note_book_edit = 2131558963;
    public static final int notebook_fragment_note_book = 2131558964;
    public static final int notebook_fragment_note_book_choose = 2131558965;
    /**
     * Item layouts for group title, none and normal rows.
     */
    public static final int notebook_fragment_note_book_item_group_title = 2131558966;
    public static final int notebook_fragment_note_book_item_none = 2131558967;
    public static final int notebook_fragment_note_book_item_normal = 2131558968;

    private R$layout() {
    }
}
