/*
 * Integer resource identifiers for two control-item background drawables.
 */
package com.oplus.note.wave;

public final class R$drawable {
    public static final int sub_control_item_bg = 2131233420;
    public static final int sub_control_item_bg_24 = 2131233421;

    private R$drawable() {
    }
}
