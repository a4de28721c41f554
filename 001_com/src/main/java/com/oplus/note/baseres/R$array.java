/*
 * Holds array resource identifiers that ascend with field order; summary_title_array is set in the
 * static block to 2130903098, which places it between summary_keywords_title_array and
 * summary_todo_title_array.
 */
package com.oplus.note.baseres;

public final class R$array {
    public static final int OplusNoteOldComponentName = 2130903040;
    public static final int summary_end_of_paragraph_array = 2130903096;
    public static final int summary_keywords_title_array = 2130903097;
    public static final int summary_title_array;
    public static final int summary_todo_title_array = 2130903099;
    public static final int usemainnumexist_dialog_items;

    static {
        summary_title_array = 2130903098;
        usemainnumexist_dialog_items = 2130903101;
    }

    private R$array() {
    }
}
