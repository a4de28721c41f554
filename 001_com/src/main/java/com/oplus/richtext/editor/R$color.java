/*
 * Holds int IDs of color resources for callers to resolve through a Context or Resources, where
 * the same ID can give a different color under another theme or night mode qualifier; the class
 * has only constants and a private constructor.
 */
package com.oplus.richtext.editor;

public final class R$color {
    /**
     * Each field is a compile-time constant, so Java copies its value into any class that reads
     * it; a changed ID reaches those classes only when they are recompiled.
     */
    public static final int aigc_menu_replace_btn_text_color = 2131099815;
    public static final int bg_manual_skin_note = 2131099839;
    public static final int black_8_color_mark = 2131099858;
    public static final int color_mark = 2131099976;
    public static final int color_percent_10_black = 2131099983;
    public static final int content_background = 2131100008;
    public static final int grid_dot_skin_view_bg = 2131102270;
    public static final int grid_line_skin_view_bg = 2131102275;
    public static final int icon_enable_color = 2131102323;
    public static final int link_text_color = 2131102339;
    public static final int note_menu_normal_color = 2131103030;
    public static final int note_menu_normal_disable_color = 2131103031;
    public static final int note_navigation_bar_color = 2131103035;
    public static final int paper_line_temp = 2131103087;
    public static final int quick_rich_toolbar_background = 2131103128;
    public static final int rich_toolbar_background = 2131103151;
    public static final int rich_toolbar_disable_color = 2131103152;
    /**
     * Press variants are separate IDs from their base colors; a caller wanting per-state colors
     * either swaps IDs itself or uses one ID that names a state list.
     */
    public static final int rich_toolbar_item_bg_actived_color = 2131103153;
    public static final int rich_toolbar_item_bg_actived_color_press = 2131103154;
    public static final int rich_toolbar_item_bg_normal_color = 2131103155;
    public static final int rich_toolbar_item_bg_normal_color_press = 2131103156;
    public static final int rich_toolbar_mark_bg_activation_color = 2131103157;
    public static final int rich_toolbar_mark_bg_disable_color = 2131103158;
    public static final int rich_toolbar_mark_bg_normal_color = 2131103159;
    public static final int rich_toolbar_mark_point_bg_normal_color = 2131103160;
    public static final int rich_toolbar_outline_spot_shadow = 2131103161;
    public static final int rich_toolbar_text_color = 2131103162;
    public static final int semantic_bg = 2131103183;
    public static final int semantic_fg = 2131103186;
    public static final int toolbar_block_popup_bg = 2131103306;
    /**
     * A color ID may name a state list as well as a single color; getColorStateList keeps every
     * state, while getColor returns only the list's default color.
     */
    public static final int toolbar_item_text_color_selector = 2131103307;
    public static final int toolbar_line_color = 2131103308;
    public static final int toolbar_mark_normal_color = 2131103309;
    public static final int toolbar_text_block_title_item_color_selector = 2131103313;
    public static final int window_background_color = 2131103371;
    public static final int word_count_light_view_bg = 2131103372;
    public static final int word_count_view_bg = 2131103373;

    /**
     * Private and empty, so no instance is ever made.
     */
    private R$color() {
    }
}
