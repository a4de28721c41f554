/*
 * Holds the layout resource identifier for layout_toast_lockscreen.
 */
package com.oplus.note.baseres;

public final class R$layout {
    public static final int layout_toast_lockscreen = 2131558882;

    private R$layout() {
    }
}
