/*
 * Integer menu resource ids for the notebook edit menu and for the main menu with its edit and
 * navigation variants.
 */
package com.oplus.note.notebook;

public final class R$menu {
    public static final int notebook_menu_edit = 2131689496;
    public static final int notebook_menu_main = 2131689497;
    public static final int notebook_menu_main_edit = 2131689498;
    public static final int notebook_menu_main_navi = 2131689499;

    private R$menu() {
    }
}
