/*
 * Holds the layout resource identifier for layout_custom_snack_bar.
 */
package com.oplus.note.base;

public final class R$layout {
    public static final int layout_custom_snack_bar;

    static {
        layout_custom_snack_bar = 2131558849;
    }

    private R$layout() {
    }
}
