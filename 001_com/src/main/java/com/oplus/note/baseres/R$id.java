/*
 * Holds id resource identifiers; aigc_menu_hide_animating is the only one set in the static block
 * rather than at declaration.
 */
package com.oplus.note.baseres;

public final class R$id {
    public static final int aigc_menu_hide_animating;
    public static final int toast_container = 2131363780;
    public static final int toast_message = 2131363781;

    static {
        aigc_menu_hide_animating = 2131361936;
    }

    private R$id() {
    }
}
