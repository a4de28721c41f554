/*
 * Holds one integer dimension resource id, used for a view item scale.
 */
package com.oplus.note.notebook;

public final class R$dimen {
    public static final int my_view_item_scale = 2131168359;

    private R$dimen() {
    }
}
