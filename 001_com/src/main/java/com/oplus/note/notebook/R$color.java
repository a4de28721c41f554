/*
 * Integer color resource ids for notebook list item text and seven cover colors.
 */
package com.oplus.note.notebook;

public final class R$color {
    public static final int notebook_color_item_count = 2131103050;
    public static final int notebook_color_item_name = 2131103051;
    /**
     * These seven cover color names match those of the img_cover_ drawables in R$drawable and the
     * notebook_edit_cover_ view ids in R$id.
     */
    public static final int notebook_cover_color_azure = 2131103052;
    public static final int notebook_cover_color_brown = 2131103053;
    public static final int notebook_cover_color_green = 2131103054;
    public static final int notebook_cover_color_grey = 2131103055;
    public static final int notebook_cover_color_orange = 2131103056;
    public static final int notebook_cover_color_red = 2131103057;
    public static final int notebook_cover_color_yellow = 2131103058;

    private R$color() {
    }
}
