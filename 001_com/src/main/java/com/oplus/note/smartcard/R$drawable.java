/*
 * Holds int identifiers of drawable resources named for note and to-do app cards, with loading and
 * overview variants in middle and large sizes; no instance can be created.
 */
package com.oplus.note.smartcard;

public final class R$drawable {
    public static final int ic_appcard_loading = 2131232622;
    public static final int ic_appcard_note = 2131232623;
    public static final int ic_appcard_note_overview = 2131232624;
    public static final int ic_appcard_todo_large_loading = 2131232625;
    public static final int ic_appcard_todo_large_overview = 2131232626;
    public static final int ic_appcard_todo_middle_loading = 2131232627;
    public static final int ic_appcard_todo_middle_overview = 2131232628;

    private R$drawable() {
    }
}
