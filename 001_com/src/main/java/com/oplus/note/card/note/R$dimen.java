/*
 * Integer IDs for dimension resources, listed by name with values rising in the same order. Each
 * constant is only an identifier, and the size it names is defined in the resource itself, so a
 * name such as dp_10 does not make the int 10.
 */
package com.oplus.note.card.note;

/**
 * Dimension resource IDs
 */
public final class R$dimen {

    /**
     * Private constructor: the class only holds constants.
     */
    private R$dimen() {}

    public static final int color_font_size_10 = 2131165436;
    public static final int common_margin = 2131165450;
    public static final int divider_background_height = 2131167133;
    /**
     * Names sort as text, so dp_10 and dp_102 follow dp_1 and come before dp_12; pick constants by
     * full name, not by position.
     */
    public static final int dp_1 = 2131167158;
    public static final int dp_10 = 2131167159;
    public static final int dp_102 = 2131167161;
    public static final int dp_12 = 2131167168;
    public static final int dp_120 = 2131167169;
    public static final int dp_14 = 2131167178;
    public static final int dp_153 = 2131167182;
    public static final int dp_16 = 2131167185;
    public static final int dp_160 = 2131167186;
    public static final int dp_18 = 2131167192;
    public static final int dp_196 = 2131167196;
    public static final int dp_2 = 2131167201;
    public static final int dp_20 = 2131167202;
    public static final int dp_200 = 2131167203;
    public static final int dp_210 = 2131167207;
    public static final int dp_280 = 2131167223;
    public static final int dp_3 = 2131167226;
    public static final int dp_4 = 2131167243;
    public static final int dp_5 = 2131167255;
    public static final int dp_8 = 2131167286;
    public static final int empty_animate_size = 2131167526;
    public static final int empty_container_margin_bottom = 2131167529;
    public static final int grid_item_bg_radius = 2131167580;
    public static final int grid_item_content_text_size = 2131167586;
    /**
     * Grid and list variants are separate IDs; because both are plain ints, using the wrong one
     * changes the margin without any error.
     */
    public static final int item_note_folder_margin_grid = 2131167649;
    public static final int item_note_folder_margin_list = 2131167650;
    public static final int list_item_date_margin_bottom = 2131167684;
    public static final int list_item_date_margin_top = 2131167685;
    public static final int note_item_title_text_size = 2131168396;
    public static final int note_list_item_picture_width = 2131168399;
    public static final int recyclerView_margin_bottom = 2131168575;
    public static final int search_item_bg_radius = 2131168642;
    public static final int sp_14 = 2131168687;
    public static final int sp_16 = 2131168689;
    public static final int tab_searchview_height = 2131168837;
    public static final int tab_searchview_margin_top = 2131168838;
    public static final int toolbar_height = 2131168966;
}
