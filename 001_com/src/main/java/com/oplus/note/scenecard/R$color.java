/*
 * Maps color names to integer ids of color resources. Code passes an id to Android's color
 * lookups, which read the actual color from the resource table for the current configuration, so
 * the int itself is not a color value. Every field is a compile-time constant, so Java copies the
 * number into each class that uses it. Such classes must be rebuilt when ids change.
 */
package com.oplus.note.scenecard;

public final class R$color {
    public static final int black = 2131099847;

    public static final int card_default_bg = 2131099877;

    public static final int color_input_title_hint = 2131099975;

    public static final int create_panel_text_color = 2131102146;

    public static final int delete_bg_color = 2131102159;

    public static final int detail_btn_background = 2131102198;

    public static final int item_highlight_color = 2131102329;

    public static final int list_bg = 2131102340;

    public static final int list_content_color = 2131102341;

    public static final int no_permission_title = 2131103004;

    public static final int open_permission_bg = 2131103067;

    public static final int surprise_desc_color = 2131103211;

    public static final int teal_200 = 2131103245;

    public static final int todo_create_btn_bg_disable_color = 2131103286;

    public static final int todo_detail_date_color = 2131103287;

    public static final int todo_detail_date_title_color = 2131103288;

    public static final int transparent = 2131103319;

    public static final int white = 2131103349;

    public static final int create_panel_bg_color = 2131102144;

    public static final int create_panel_bg_color_wait = 2131102145;

    public static final int circle_btn_background = 2131099889;

    public static final int scenecard_create_card_background = 2131103167;

    public static final int todo_bg_color_1 = 2131103274;

    public static final int todo_bg_color_2 = 2131103275;

    public static final int todo_bg_color_3 = 2131103276;

    public static final int todo_bg_color_4 = 2131103277;

    public static final int todo_bg_color_overdue1 = 2131103278;

    public static final int todo_bg_color_overdue2 = 2131103279;

    public static final int todo_bg_color_overdue3 = 2131103280;

    public static final int todo_bg_color_overdue4 = 2131103281;

    public static final int semantic_color_background = 2131103184;

    public static final int semantic_color_foreground = 2131103185;

    public static final int todo_list_text_color_1 = 2131103291;

    public static final int todo_list_text_color_2 = 2131103292;

    public static final int todo_list_text_color_3 = 2131103293;

    public static final int todo_list_text_color_5 = 2131103294;

    public static final int todo_list_text_color_7 = 2131103295;

    public static final int todo_list_text_color_8 = 2131103296;

    public static final int detail_cancel_color = 2131102199;

    public static final int detail_confirm_color = 2131102200;

    public static final int color_alarm_time_expired_red = 2131099946;

    public static final int color_alarm_time_normal_list = 2131099947;

    public static final int color_input_text_color_normal = 2131099973;

    public static final int color_input_text_color_uncertain = 2131099974;

    private R$color() {
    }
}
