/*
 * Holds integer view ids for the guide screens. The tips container is a compile-time constant that
 * callers copy in when they compile, while the others are set in the static block and read at run
 * time.
 */
package com.oplus.note.guide;

public final class R$id {
    public static final int guide_content_container;
    public static final int guide_content_indicator;
    public static final int guide_tips_container = 2131362626;
    public static final int guide_tips_description;
    public static final int guide_tips_title;
    public static final int pager_item_vv;

    static {
        guide_content_container = 2131362618;
        guide_content_indicator = 2131362619;
        guide_tips_description = 2131362627;
        guide_tips_title = 2131362628;
        pager_item_vv = 2131363271;
    }

    private R$id() {
    }
}
