/*
 * Holds the two guide layout ids, set in a static block; the private constructor blocks
 * instantiation.
 */
package com.oplus.note.guide;

public final class R$layout {
    public static final int guide_layout_content;
    public static final int guide_pager_item;

    static {
        guide_layout_content = 2131558798;
        guide_pager_item = 2131558799;
    }

    private R$layout() {
    }
}
