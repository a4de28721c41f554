/*
 * Integer view identifiers for a guide line and a ruler item.
 */
package com.oplus.note.wave;

public final class R$id {
    public static final int guide_line = 2131362623;
    public static final int riv_ruler_item = 2131363456;

    private R$id() {
    }
}
