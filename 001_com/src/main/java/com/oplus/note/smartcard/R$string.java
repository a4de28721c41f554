/*
 * Holds int identifiers of string resources such as the app names, recent and specified notes, and
 * to-do; not instantiable.
 */
package com.oplus.note.smartcard;

public final class R$string {
    public static final int app_name = 2131951872;
    public static final int recent_notes = 2131953369;
    public static final int specify_note = 2131953641;
    public static final int to_do = 2131953845;
    public static final int todo_app_name = 2131953870;

    private R$string() {
    }
}
