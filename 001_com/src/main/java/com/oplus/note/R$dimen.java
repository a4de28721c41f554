/*
 * Holds a flat table of public int constants, each binding one name to a fixed hexadecimal value,
 * with no methods and no state beyond them. A caller reads a field by name and gets back exactly
 * the number written here; nothing is computed at run time. Each field is a static final int with
 * a constant initializer, so javac copies its value into every class that reads it, and a change
 * here reaches a caller only when that caller is recompiled. The names run in character-code order
 * and the values rise with them, so no two fields share a value.
 */
package com.oplus.note;

/**
 * Declared final and given only a private constructor, so the class cannot be subclassed and
 * cannot be instantiated outside itself; every use is a static field read such as R$dimen.dp_16.
 * The dollar sign is a legal Java identifier character, so R$dimen is simply the class's source
 * name here.
 */
public final class R$dimen {
    /**
     * Lowest entry: 0x7f070000 is 2131165184. Every value in the table begins with 0x7f07, so its
     * top byte is 0x7f and the sign bit is clear. That makes each constant a positive int below
     * Integer.MAX_VALUE (2147483647), and none is zero.
     */
    public static final int M10 = 0x7f070000;
    /**
     * The values skip 0x7f070001 through 0x7f070003 between M10 and TD04, and gaps like this recur
     * throughout the table. Adding 1 to one field's value therefore does not reliably give the
     * next field's value.
     */
    public static final int TD04 = 0x7f070004;
    public static final int TF17 = 0x7f070006;
    /**
     * M10, TD04 and TF17 come before this first lowercase name because the list is sorted by
     * character code, where 'Z' (90) precedes 'a' (97). The values follow the same order: TF17 is
     * 0x7f070006 and this entry is 0x7f07005d.
     */
    public static final int aigc_menu_panel_height = 0x7f07005d;
    public static final int aigc_menu_title_size = 0x7f07005e;
    public static final int aigc_process_top_menu_height = 0x7f07005f;
    public static final int aigc_toolbar_height = 0x7f070062;
    public static final int alert_dialog_central_max_height = 0x7f070068;
    public static final int all_note_title_text_size = 0x7f07007d;
    public static final int app_widget_picture_height = 0x7f070080;
    public static final int app_widget_picture_width = 0x7f070081;
    public static final int appbar_layout_height = 0x7f070082;
    /**
     * Reading any of these fields does not trigger initialization of R$dimen, because a reference
     * to a constant variable is resolved at compile time. The number is already embedded in the
     * reading class.
     */
    public static final int audio_player_panel_height = 0x7f070086;
    public static final int audio_top_view_def_margin = 0x7f070087;
    public static final int audio_top_view_detail_def_margin = 0x7f070088;
    public static final int audio_top_view_detail_width = 0x7f070089;
    public static final int bg_card_button_height = 0x7f07008d;
    public static final int bg_card_button_radius = 0x7f07008e;
    public static final int bg_card_button_width = 0x7f07008f;
    public static final int bg_toolkit_height = 0x7f070090;
    public static final int bg_toolkit_marginTop = 0x7f070091;
    public static final int bg_toolkit_radius = 0x7f070092;
    public static final int book_cover_first_item_margin_start = 0x7f070095;
    public static final int book_cover_item_imageview_margin = 0x7f070096;
    public static final int book_cover_item_margin_start = 0x7f070097;
    public static final int bottom_tab_navigation_padding_bottom = 0x7f07009e;
    public static final int btn_aigc_retry_radius = 0x7f07009f;
    public static final int card_stroke_width = 0x7f0700ba;
    public static final int category_top_padding = 0x7f0700be;
    /**
     * The step from category_top_padding (0x7f0700be) to this entry (0x7f0700f6) is 56. The
     * distance between neighbouring values carries no information about how closely two names are
     * related.
     */
    public static final int color_actionbar_spinner_expandicon_margin = 0x7f0700f6;
    public static final int color_back_arrow_height = 0x7f0700f7;
    public static final int color_back_arrow_width = 0x7f0700f8;
    public static final int color_bottom_tool_navigation_height = 0x7f0700f9;
    public static final int color_floating_button_margin_bottom = 0x7f0700fa;
    public static final int color_floating_button_margin_end = 0x7f0700fb;
    public static final int color_font_size_10 = 0x7f0700fc;
    public static final int color_item_pull_refresh_tip_tv_size = 0x7f0700fd;
    public static final int color_item_pull_refresh_tip_tv_top_margin = 0x7f0700fe;
    public static final int color_navigation_list_fading_edge_length = 0x7f070100;
    public static final int color_navigation_shadow_details_height = 0x7f070101;
    public static final int color_pull_refresh_head_height = 0x7f070102;
    public static final int color_refresh_header_height = 0x7f070103;
    public static final int color_refresh_header_padding = 0x7f070104;
    public static final int color_refresh_info_margin = 0x7f070105;
    public static final int color_refresh_pull_length = 0x7f070106;
    public static final int color_seek_bar_layout_height = 0x7f070107;
    public static final int color_toolbar_menu_icon_more_height = 0x7f070108;
    public static final int color_toolbar_menu_icon_more_width = 0x7f070109;
    /**
     * Because each field is a compile-time constant, it can serve as a switch case label or an
     * annotation element value. Two fields with equal values would collide as duplicate case
     * labels; the strictly rising values here rule that out.
     */
    public static final int common_margin = 0x7f07010a;
    public static final int content_bottom_bar_margin = 0x7f070116;
    public static final int coui_circle_loading_strokewidth = 0x7f070204;
    public static final int coui_dialog_layout_max_width = 0x7f0702d0;
    public static final int coui_dialog_max_height_landscape = 0x7f0702d3;
    public static final int coui_loading_view_default_length = 0x7f0703f3;
    public static final int coui_tips_arrow_margin = 0x7f070650;
    public static final int default_height = 0x7f07071d;
    public static final int dialog_fragment_panel_height = 0x7f070757;
    public static final int divider_background_height = 0x7f07079d;
    public static final int divider_width_change_offset = 0x7f07079e;
    public static final int divider_width_start_count_offset = 0x7f07079f;
    public static final int dlg_speech_button_margin_top = 0x7f0707a0;
    public static final int dlg_speech_close_height = 0x7f0707a1;
    public static final int dlg_speech_close_margin_right = 0x7f0707a2;
    public static final int dlg_speech_close_margin_top = 0x7f0707a3;
    public static final int dlg_speech_close_width = 0x7f0707a4;
    public static final int dlg_speech_drop_down_offset = 0x7f0707a5;
    public static final int dlg_speech_drop_down_width = 0x7f0707a6;
    public static final int dlg_speech_layout_height = 0x7f0707a7;
    public static final int dlg_speech_margin_bottom = 0x7f0707a8;
    public static final int dlg_speech_padding_bottom = 0x7f0707a9;
    public static final int dlg_speech_spinner_margin_top = 0x7f0707aa;
    public static final int dlg_speech_spinner_multi_mode_margin_top = 0x7f0707ab;
    public static final int dlg_speech_spinner_txt_margin_top = 0x7f0707ac;
    public static final int dlg_speech_spinner_txt_multi_mode_margin_top = 0x7f0707ad;
    /**
     * The value is an identifier, not the quantity the name might suggest. dp_0 holds 0x7f0707b2,
     * which is 2131167154, not 0, so arithmetic on these fields yields numbers unrelated to any of
     * the names.
     */
    public static final int dp_0 = 0x7f0707b2;
    public static final int dp_0_point_3 = 0x7f0707b3;
    public static final int dp_0_point_6 = 0x7f0707b4;
    /**
     * dp_0w sorts after dp_0_point_6 and before dp_1. After the shared "dp_0", '_' (95) comes
     * before 'w' (119), and "dp_0w" precedes "dp_1" because '0' (48) is less than '1' (49).
     */
    public static final int dp_0w = 0x7f0707b5;
    /**
     * dp_1, dp_10 and dp_100 take consecutive values 0x7f0707b6, 0x7f0707b7 and 0x7f0707b8. The
     * ordering compares characters, not numbers, so "dp_100" precedes "dp_102", "dp_11" and
     * "dp_2", regardless of numeric size.
     */
    public static final int dp_1 = 0x7f0707b6;
    public static final int dp_10 = 0x7f0707b7;
    public static final int dp_100 = 0x7f0707b8;
    public static final int dp_102 = 0x7f0707b9;
    public static final int dp_104 = 0x7f0707ba;
    public static final int dp_108 = 0x7f0707bb;
    public static final int dp_10_5 = 0x7f0707bc;
    public static final int dp_11 = 0x7f0707bd;
    public static final int dp_110 = 0x7f0707be;
    /**
     * dp_12 is 0x7f0707c0, while dp_110 just above it is 0x7f0707be; 0x7f0707bf belongs to no
     * field shown here.
     */
    public static final int dp_12 = 0x7f0707c0;
    public static final int dp_120 = 0x7f0707c1;
    public static final int dp_121 = 0x7f0707c2;
    public static final int dp_129 = 0x7f0707c4;
    public static final int dp_12_8 = 0x7f0707c5;
    public static final int dp_13 = 0x7f0707c6;
    public static final int dp_130 = 0x7f0707c7;
    public static final int dp_14 = 0x7f0707ca;
    public static final int dp_146 = 0x7f0707cb;
    public static final int dp_147 = 0x7f0707cc;
    public static final int dp_15 = 0x7f0707cd;
    public static final int dp_153 = 0x7f0707ce;
    public static final int dp_15_4 = 0x7f0707cf;
    public static final int dp_15_5 = 0x7f0707d0;
    public static final int dp_16 = 0x7f0707d1;
    public static final int dp_160 = 0x7f0707d2;
    public static final int dp_17 = 0x7f0707d4;
    public static final int dp_171 = 0x7f0707d5;
    public static final int dp_174 = 0x7f0707d6;
    public static final int dp_18 = 0x7f0707d8;
    public static final int dp_19 = 0x7f0707db;
    public static final int dp_19_5 = 0x7f0707dd;
    /**
     * dp_19_5 (0x7f0707dd) sits before dp_1_point_2 (0x7f0707e0). After the shared "dp_1", the
     * next characters compare as '9' (57) against '_' (95). As a result, every dp_1 name with a
     * second digit comes before those with an underscore.
     */
    public static final int dp_1_point_2 = 0x7f0707e0;
    public static final int dp_2 = 0x7f0707e1;
    public static final int dp_20 = 0x7f0707e2;
    public static final int dp_204 = 0x7f0707e4;
    public static final int dp_21 = 0x7f0707e6;
    public static final int dp_210 = 0x7f0707e7;
    public static final int dp_216 = 0x7f0707e8;
    public static final int dp_22 = 0x7f0707e9;
    public static final int dp_225 = 0x7f0707ea;
    public static final int dp_228 = 0x7f0707ec;
    public static final int dp_23 = 0x7f0707ed;
    public static final int dp_24 = 0x7f0707ef;
    public static final int dp_248 = 0x7f0707f0;
    public static final int dp_25 = 0x7f0707f1;
    public static final int dp_26 = 0x7f0707f2;
    public static final int dp_260 = 0x7f0707f3;
    public static final int dp_272 = 0x7f0707f5;
    public static final int dp_28 = 0x7f0707f6;
    public static final int dp_280 = 0x7f0707f7;
    public static final int dp_288 = 0x7f0707f8;
    public static final int dp_296 = 0x7f0707f9;
    public static final int dp_3 = 0x7f0707fa;
    public static final int dp_30 = 0x7f0707fb;
    public static final int dp_31 = 0x7f0707fd;
    public static final int dp_312 = 0x7f0707fe;
    public static final int dp_32 = 0x7f0707ff;
    public static final int dp_34 = 0x7f070803;
    public static final int dp_344 = 0x7f070805;
    public static final int dp_36 = 0x7f070807;
    public static final int dp_38 = 0x7f070809;
    /**
     * dp_399 (0x7f07080a) precedes dp_4 (0x7f07080b) because only the first differing character
     * counts: '3' is less than '4', whatever follows.
     */
    public static final int dp_399 = 0x7f07080a;
    public static final int dp_4 = 0x7f07080b;
    public static final int dp_40 = 0x7f07080c;
    public static final int dp_41 = 0x7f07080e;
    public static final int dp_42 = 0x7f07080f;
    public static final int dp_44 = 0x7f070810;
    public static final int dp_442 = 0x7f070811;
    public static final int dp_45 = 0x7f070812;
    public static final int dp_46 = 0x7f070813;
    public static final int dp_47 = 0x7f070814;
    public static final int dp_48 = 0x7f070815;
    public static final int dp_488 = 0x7f070816;
    public static final int dp_5 = 0x7f070817;
    public static final int dp_50 = 0x7f070818;
    public static final int dp_51 = 0x7f070819;
    public static final int dp_514 = 0x7f07081a;
    public static final int dp_52 = 0x7f07081b;
    public static final int dp_54 = 0x7f07081c;
    public static final int dp_547 = 0x7f07081d;
    public static final int dp_549 = 0x7f07081e;
    public static final int dp_56 = 0x7f070820;
    public static final int dp_57 = 0x7f070821;
    public static final int dp_58 = 0x7f070822;
    public static final int dp_6 = 0x7f070824;
    public static final int dp_60 = 0x7f070825;
    public static final int dp_600 = 0x7f070826;
    public static final int dp_61 = 0x7f070827;
    public static final int dp_62 = 0x7f070828;
    public static final int dp_64 = 0x7f070829;
    public static final int dp_672 = 0x7f07082b;
    public static final int dp_68 = 0x7f07082c;
    public static final int dp_7 = 0x7f07082d;
    public static final int dp_70 = 0x7f07082e;
    public static final int dp_700 = 0x7f07082f;
    public static final int dp_72 = 0x7f070830;
    public static final int dp_720 = 0x7f070831;
    public static final int dp_74 = 0x7f070833;
    public static final int dp_78 = 0x7f070835;
    public static final int dp_8 = 0x7f070836;
    public static final int dp_80 = 0x7f070837;
    public static final int dp_85 = 0x7f070839;
    public static final int dp_86 = 0x7f07083a;
    public static final int dp_88 = 0x7f07083c;
    public static final int dp_9 = 0x7f07083d;
    public static final int dp_90 = 0x7f07083e;
    public static final int dp_94 = 0x7f07083f;
    public static final int dp_96 = 0x7f070840;
    public static final int dp_9_5 = 0x7f070841;
    public static final int dp_9_75 = 0x7f070842;
    /**
     * After the last dp_ entry (0x7f070842), the next value is 0x7f0708ae, a gap of 108. The drag_
     * names continue the same rising sequence from there.
     */
    public static final int drag_rect_height = 0x7f0708ae;
    public static final int drag_rect_width = 0x7f0708af;
    public static final int drag_shadow_blur_radius = 0x7f0708b0;
    public static final int drag_shadow_dot_height = 0x7f0708b1;
    public static final int drag_shadow_dot_l_width = 0x7f0708b2;
    public static final int drag_shadow_dot_m_width = 0x7f0708b3;
    public static final int drag_shadow_dot_radius = 0x7f0708b4;
    public static final int drag_shadow_dy = 0x7f0708b5;
    public static final int drag_shadow_item_layout_margin_end = 0x7f0708b6;
    public static final int drag_shadow_item_layout_margin_top = 0x7f0708b7;
    public static final int drag_shadow_item_layout_padding = 0x7f0708b8;
    public static final int drag_shadow_item_marginTop = 0x7f0708b9;
    public static final int drag_shadow_layout_background_radius = 0x7f0708ba;
    public static final int drag_shadow_stroke = 0x7f0708bb;
    public static final int drawer_create_folder_height = 0x7f0708bc;
    public static final int drawer_create_folder_margin_bottom = 0x7f0708bd;
    public static final int drawer_create_folder_margin_bottom_revised = 0x7f0708be;
    public static final int drawer_item_layout_width = 0x7f0708bf;
    public static final int drawer_layout_width = 0x7f0708c0;
    public static final int drawer_notebook_cover_offset_bottom = 0x7f0708c1;
    public static final int drawer_notebook_cover_offset_end = 0x7f0708c2;
    public static final int drawer_notebook_cover_offset_start = 0x7f0708c3;
    public static final int drawer_notebook_cover_offset_top = 0x7f0708c4;
    public static final int drawer_switch_layout_height = 0x7f0708c5;
    public static final int drawer_switch_layout_margin_bottom = 0x7f0708c6;
    public static final int edit_complete_margin_right = 0x7f0708c7;
    public static final int edit_complete_width = 0x7f0708c8;
    public static final int edit_image_margin_top = 0x7f0708c9;
    public static final int edit_text_line_height = 0x7f0708ca;
    public static final int edit_title_default_height = 0x7f0708cb;
    public static final int empty_animate_size = 0x7f070926;
    public static final int empty_animate_size_height = 0x7f070927;
    public static final int empty_animate_size_width = 0x7f070928;
    public static final int empty_container_margin_bottom = 0x7f070929;
    public static final int empty_view_top_padding = 0x7f07092a;
    public static final int empty_view_top_padding_recent_delete = 0x7f07092b;
    public static final int encrypted_layout_height = 0x7f07092c;
    /**
     * floating_toolbar_ entries occupy 14 consecutive values, 0x7f070936 through 0x7f070943,
     * without gaps. Some shared prefixes are contiguous like this, but the table gives no
     * guarantee that they are.
     */
    public static final int floating_toolbar_height = 0x7f070936;
    public static final int floating_toolbar_horizontal_margin = 0x7f070937;
    public static final int floating_toolbar_icon_text_spacing = 0x7f070938;
    public static final int floating_toolbar_menu_button_minimum_width = 0x7f070939;
    public static final int floating_toolbar_menu_button_side_padding = 0x7f07093a;
    public static final int floating_toolbar_menu_image_button_vertical_padding = 0x7f07093b;
    public static final int floating_toolbar_menu_image_button_width = 0x7f07093c;
    public static final int floating_toolbar_menu_image_width = 0x7f07093d;
    public static final int floating_toolbar_overflow_side_padding = 0x7f07093e;
    public static final int floating_toolbar_preferred_width = 0x7f07093f;
    public static final int floating_toolbar_text_size = 0x7f070940;
    public static final int floating_toolbar_vertical_margin = 0x7f070941;
    public static final int floating_toolbar_vertical_margin_to_view = 0x7f070942;
    public static final int floating_toolbar_vertical_min_margin_top = 0x7f070943;
    public static final int fold_empty_two_full_title_diff = 0x7f070944;
    public static final int fold_empty_two_panel_title_diff = 0x7f070945;
    public static final int fold_small_diff = 0x7f070946;
    public static final int fold_title_two_full_title_diff = 0x7f070947;
    public static final int fold_title_two_panel_title_diff = 0x7f070948;
    public static final int folder_first_item_height = 0x7f070949;
    public static final int folder_first_item_padding_top = 0x7f07094a;
    public static final int folder_item_height = 0x7f07094b;
    public static final int folder_list_last_button_rect_radius = 0x7f07094c;
    public static final int folder_list_recyclerview_height = 0x7f07094d;
    public static final int folder_list_recyclerview_margin_end = 0x7f07094e;
    public static final int folder_list_recyclerview_margin_start = 0x7f07094f;
    public static final int folder_panel_height = 0x7f070950;
    public static final int fragment_container_view_master_width = 0x7f070951;
    public static final int grid_item_bg_radius = 0x7f07095c;
    public static final int grid_item_content_margin_horizontal = 0x7f07095d;
    public static final int grid_item_content_padding_top_grid = 0x7f07095e;
    public static final int grid_item_content_padding_top_list = 0x7f07095f;
    public static final int grid_item_content_spacing_extra_grid = 0x7f070960;
    public static final int grid_item_content_spacing_extra_list = 0x7f070961;
    public static final int grid_item_content_text_size = 0x7f070962;
    public static final int grid_item_date_margin_bottom = 0x7f070963;
    public static final int grid_item_date_margin_top = 0x7f070964;
    public static final int grid_item_folder_margin_start = 0x7f070965;
    public static final int grid_item_margin = 0x7f070966;
    public static final int grid_item_margin_end = 0x7f070967;
    public static final int grid_item_margin_start = 0x7f070968;
    public static final int grid_item_margin_top = 0x7f070969;
    public static final int grid_item_max_height = 0x7f07096a;
    public static final int grid_item_remind_icon_margin_start = 0x7f07096b;
    public static final int grid_third_log_play_view = 0x7f07096f;
    public static final int grid_third_log_play_view_in_large_call = 0x7f070970;
    public static final int guide_animation_margin_left = 0x7f070971;
    public static final int guide_button_margin_bottom = 0x7f070972;
    public static final int guide_button_width = 0x7f070973;
    public static final int guide_skip_button_margin_bottom = 0x7f070974;
    public static final int guide_summary_item_width = 0x7f070975;
    public static final int guide_title_margin_top = 0x7f070976;
    public static final int height_200_density_3 = 0x7f070977;
    public static final int height_420_density_3 = 0x7f070978;
    public static final int height_img_skin_1 = 0x7f070979;
    public static final int height_img_skin_2 = 0x7f07097a;
    public static final int height_img_skin_3 = 0x7f07097b;
    public static final int height_img_skin_4 = 0x7f07097c;
    public static final int home_delete_in30days_bottom_margin = 0x7f070984;
    public static final int home_delete_in30days_text_size = 0x7f070985;
    public static final int home_delete_in30days_top_margin = 0x7f070986;
    public static final int image_horizontal_padding = 0x7f07098a;
    public static final int image_layout_margin_left = 0x7f07098b;
    public static final int image_layout_margin_right = 0x7f07098c;
    public static final int item_animation_in_height = 0x7f07099e;
    public static final int item_animation_out_height = 0x7f07099f;
    public static final int item_note_folder_margin_grid = 0x7f0709a1;
    public static final int item_note_folder_margin_list = 0x7f0709a2;
    public static final int line_alpha_range_change_offset = 0x7f0709bb;
    public static final int line_space_cursor_height = 0x7f0709bc;
    public static final int line_space_cursor_width = 0x7f0709bd;
    public static final int line_width_range_count_height = 0x7f0709be;
    public static final int list_check_box_translation_x = 0x7f0709bf;
    public static final int list_content_padding_top = 0x7f0709c1;
    public static final int list_image_item_space_gone_width = 0x7f0709c2;
    public static final int list_image_item_space_visible_width = 0x7f0709c3;
    public static final int list_item_date_margin_bottom = 0x7f0709c4;
    public static final int list_item_date_margin_top = 0x7f0709c5;
    public static final int list_item_margin_horizontal = 0x7f0709c6;
    public static final int list_to_ex_top_padding = 0x7f0709ca;
    public static final int loading_tip_top_margin = 0x7f0709cb;
    public static final int loading_top_margin = 0x7f0709cc;
    /**
     * margin_bottom_share_img_skin_1 is 0x7f070b53, while loading_top_margin above it is
     * 0x7f0709cc, a jump of 391. The order of the names is still preserved across the jump.
     */
    public static final int margin_bottom_share_img_skin_1 = 0x7f070b53;
    public static final int margin_bottom_share_img_skin_2 = 0x7f070b54;
    public static final int margin_bottom_share_img_skin_3 = 0x7f070b55;
    public static final int margin_bottom_share_img_skin_4 = 0x7f070b56;
    public static final int margin_horizontal_img_skin_1 = 0x7f070b57;
    public static final int margin_horizontal_img_skin_2 = 0x7f070b58;
    public static final int margin_horizontal_img_skin_3 = 0x7f070b59;
    public static final int margin_horizontal_img_skin_4 = 0x7f070b5a;
    public static final int margin_top_img_skin_1 = 0x7f070b5b;
    public static final int margin_top_img_skin_2 = 0x7f070b5c;
    public static final int margin_top_img_skin_3 = 0x7f070b5d;
    public static final int margin_top_img_skin_4 = 0x7f070b5e;
    public static final int margin_top_share_img_skin_1 = 0x7f070b5f;
    public static final int margin_top_share_img_skin_2 = 0x7f070b60;
    public static final int margin_top_share_img_skin_3 = 0x7f070b61;
    public static final int margin_top_share_img_skin_4 = 0x7f070b62;
    public static final int max_width_master = 0x7f070b8a;
    public static final int min_height_share_img_skin_1 = 0x7f070b8d;
    public static final int min_height_share_img_skin_2 = 0x7f070b8e;
    public static final int min_height_share_img_skin_3 = 0x7f070b8f;
    public static final int min_height_share_img_skin_4 = 0x7f070b90;
    public static final int min_note_widget_height = 0x7f070b91;
    public static final int min_note_widget_width = 0x7f070b92;
    public static final int min_resize_note_widget_height = 0x7f070b94;
    public static final int min_resize_note_widget_width = 0x7f070b95;
    public static final int min_resize_todo_widget_height = 0x7f070b96;
    public static final int min_resize_todo_widget_width = 0x7f070b97;
    public static final int min_todo_widget_height = 0x7f070b98;
    public static final int min_todo_widget_width = 0x7f070b99;
    public static final int modal_view_bg_change_offset = 0x7f070b9a;
    public static final int modal_view_bottom_cornerRadius = 0x7f070b9b;
    public static final int modal_view_dismiss_area_height = 0x7f070b9c;
    public static final int modal_view_max_bottom_height = 0x7f070b9d;
    public static final int move_folder_dialog_height = 0x7f070b9e;
    public static final int move_folder_list_height = 0x7f070b9f;
    public static final int multi_mark_right_padding_start = 0x7f070c66;
    public static final int navigation_gesture_taskbar_limit = 0x7f070c68;
    /**
     * The note_ entries run from 0x7f070c6b to 0x7f070cae, with holes; for example, 0x7f070c7d
     * falls between note_color_floating_button_margin_start (0x7f070c7c) and
     * note_detail_content_margin (0x7f070c7e).
     */
    public static final int note_add_bottom_offset = 0x7f070c6b;
    public static final int note_add_bottom_threshold = 0x7f070c6c;
    public static final int note_book_big_corner_height = 0x7f070c6d;
    public static final int note_book_big_corner_width = 0x7f070c6e;
    public static final int note_book_edit_text_max_width = 0x7f070c6f;
    public static final int note_book_edit_text_min_width = 0x7f070c70;
    public static final int note_book_item_height = 0x7f070c71;
    public static final int note_book_item_width = 0x7f070c72;
    public static final int note_book_margin_bottom = 0x7f070c73;
    public static final int note_book_margin_bottom_panel = 0x7f070c74;
    public static final int note_book_margin_top = 0x7f070c75;
    public static final int note_book_margin_top_panel = 0x7f070c76;
    public static final int note_book_panel_foot_min_height = 0x7f070c77;
    public static final int note_book_text_size = 0x7f070c78;
    public static final int note_change_folder_list_max_height = 0x7f070c79;
    public static final int note_cloud_sync_layout_margin = 0x7f070c7a;
    public static final int note_color_floating_button_margin_end = 0x7f070c7b;
    public static final int note_color_floating_button_margin_start = 0x7f070c7c;
    public static final int note_detail_content_margin = 0x7f070c7e;
    public static final int note_detail_image_round_radius = 0x7f070c7f;
    public static final int note_draw_item_check_box_translation_x = 0x7f070c80;
    public static final int note_draw_item_checkbox_margin_end = 0x7f070c81;
    public static final int note_edit_mode_padding_bottom = 0x7f070c82;
    public static final int note_edit_skin_header_height = 0x7f070c83;
    public static final int note_grid_item_picture_height = 0x7f070c84;
    public static final int note_grid_item_picture_width = 0x7f070c85;
    public static final int note_home_title_height = 0x7f070c86;
    public static final int note_home_title_height_default = 0x7f070c87;
    public static final int note_home_title_margin_bottom = 0x7f070c88;
    public static final int note_home_title_margin_top = 0x7f070c89;
    public static final int note_home_title_text_size = 0x7f070c8a;
    public static final int note_home_title_text_size_min = 0x7f070c8b;
    public static final int note_item_title_text_size = 0x7f070c8c;
    public static final int note_left_drawer_width = 0x7f070c8d;
    public static final int note_list_encrypted_icon_padding = 0x7f070c8e;
    public static final int note_list_item_picture_width = 0x7f070c8f;
    public static final int note_list_padding_top = 0x7f070c90;
    public static final int note_list_thumbnail_height = 0x7f070c91;
    public static final int note_list_thumbnail_radius = 0x7f070c92;
    public static final int note_list_thumbnail_width = 0x7f070c93;
    public static final int note_main_title_max_width = 0x7f070c94;
    public static final int note_remind_width = 0x7f070c95;
    public static final int note_send_layout_margin_top_bottom = 0x7f070c96;
    public static final int note_share_content_min_height = 0x7f070c97;
    public static final int note_subtitle_height = 0x7f070c98;
    public static final int note_time_bar_height = 0x7f070c99;
    public static final int note_title_line_height = 0x7f070c9a;
    public static final int note_title_line_margin_top = 0x7f070c9b;
    public static final int note_topped_width = 0x7f070c9f;
    public static final int note_twopane_detail_size = 0x7f070ca0;
    public static final int note_view_nav_tab_height_hide_keyboard = 0x7f070ca1;
    public static final int note_view_nav_tab_height_show_keyboard = 0x7f070ca2;
    public static final int note_view_nav_tab_image_src_padding = 0x7f070ca3;
    public static final int note_view_nav_tab_image_src_padding_vertical = 0x7f070ca4;
    public static final int note_view_nav_tab_margin_middle = 0x7f070ca5;
    public static final int note_view_nav_tab_margin_start = 0x7f070ca6;
    public static final int note_view_nav_tab_photo_src_margin_start = 0x7f070ca7;
    public static final int note_view_recycler_view_margin = 0x7f070ca8;
    public static final int note_view_recycler_view_margin_for_pad = 0x7f070ca9;
    public static final int note_widget_background_radius = 0x7f070caa;
    public static final int note_widget_padding = 0x7f070cab;
    public static final int note_widget_picture_height = 0x7f070cac;
    public static final int note_widget_picture_radius = 0x7f070cad;
    public static final int note_widget_picture_width = 0x7f070cae;
    public static final int notebook_item_cover_height = 0x7f070caf;
    public static final int notebook_item_cover_width = 0x7f070cb0;
    public static final int notebook_item_lock_offset = 0x7f070cb1;
    public static final int notebook_item_lock_size = 0x7f070cb2;
    public static final int notebook_item_type_margin_start = 0x7f070cb3;
    public static final int notebook_preview_cover_height = 0x7f070cb4;
    public static final int notebook_preview_cover_width = 0x7f070cb5;
    public static final int notebook_recycler_view_margin_bottom = 0x7f070cb6;
    public static final int notebook_select_tips_margin_bottom = 0x7f070cb7;
    public static final int notebook_type_margin_bottom = 0x7f070cb8;
    public static final int notebook_type_margin_start = 0x7f070cb9;
    public static final int ocr_icon_max_height = 0x7f070ccb;
    public static final int ocr_icon_min_height = 0x7f070ccc;
    public static final int ocr_margin = 0x7f070ccd;
    public static final int ocr_text_width = 0x7f070cce;
    public static final int oplus_list_text_size_14 = 0x7f070ccf;
    public static final int oplus_list_text_size_16 = 0x7f070cd0;
    public static final int oxygen_todo_widget_title_count_text_size = 0x7f070cd5;
    public static final int oxygen_todo_widget_title_text_size = 0x7f070cd6;
    public static final int pad_empty_two_panel_title_diff = 0x7f070cd7;
    public static final int pad_title_full_title_diff = 0x7f070cd8;
    public static final int pad_title_two_panel_title_diff = 0x7f070cd9;
    public static final int page_common_margin = 0x7f070cda;
    public static final int paint_seekbar_guide = 0x7f070ce0;
    public static final int paint_seekbar_popup_size = 0x7f070ce1;
    public static final int paint_seekbar_thumb_size = 0x7f070ce2;
    public static final int paint_width_move_boundary = 0x7f070ce3;
    public static final int popup_margin = 0x7f070cfb;
    public static final int preference_headerView_height = 0x7f070d03;
    public static final int press_feedback_max_change = 0x7f070d0c;
    public static final int preview_height = 0x7f070d0f;
    public static final int preview_width = 0x7f070d10;
    public static final int privacy_link_margin_bottom = 0x7f070d11;
    public static final int privacy_link_max_height = 0x7f070d12;
    public static final int privacy_policy_margin = 0x7f070d13;
    public static final int privacy_text_line_space = 0x7f070d14;
    public static final int privacy_text_max_height = 0x7f070d15;
    public static final int progress_text_size_largest = 0x7f070d16;
    public static final int progress_text_size_small = 0x7f070d17;
    public static final int progress_window_height = 0x7f070d18;
    public static final int progress_window_width = 0x7f070d19;
    public static final int pull_refresh_down_fragment_max_drag_distance = 0x7f070d1a;
    public static final int pull_refresh_head_bottom_padding = 0x7f070d1b;
    public static final int pull_refresh_head_top_padding = 0x7f070d1c;
    public static final int pure_phone_title_diff = 0x7f070d1d;
    /**
     * px2 holds 0x7f070d1f, which is 2131168543. The digit in the name gives no numeric value, so
     * reading px2 does not yield 2.
     */
    public static final int px2 = 0x7f070d1f;
    public static final int quick_list_item_margin_horizontal = 0x7f070d23;
    public static final int recently_delete_layout_height = 0x7f070d26;
    public static final int recorder_panel_btn_layout_padding_bottom = 0x7f070d39;
    public static final int recorder_panel_btn_layout_padding_top = 0x7f070d3a;
    public static final int recorder_panel_btn_spacing = 0x7f070d3b;
    public static final int recorder_panel_time_tv_height = 0x7f070d3c;
    public static final int recorder_panel_time_tv_padding_bottom = 0x7f070d3d;
    public static final int recorder_panel_time_tv_padding_top = 0x7f070d3e;
    public static final int remind_bottom_drawer_height_large = 0x7f070d40;
    public static final int remind_bottom_drawer_height_small = 0x7f070d41;
    public static final int remind_icon_magin_end = 0x7f070d42;
    public static final int remind_icon_magin_start = 0x7f070d43;
    public static final int remind_icon_magin_top = 0x7f070d44;
    public static final int remind_layout_margin_top = 0x7f070d45;
    public static final int remind_layout_padding_end = 0x7f070d46;
    public static final int remind_setting_view_height = 0x7f070d47;
    public static final int remind_time_left_drawable_padding = 0x7f070d48;
    public static final int remind_time_margin_left = 0x7f070d49;
    public static final int remind_time_padding_top = 0x7f070d4a;
    public static final int remind_time_switch_height = 0x7f070d4b;
    public static final int rich_edit_image_margin_top = 0x7f070d59;
    public static final int rich_note_guide_iamge_margin_bottom = 0x7f070d5a;
    public static final int rich_note_guide_iamge_margin_top = 0x7f070d5b;
    public static final int rich_note_guide_text_margin_top = 0x7f070d5c;
    public static final int rich_text_format_menu_item_divider_height = 0x7f070d5d;
    public static final int rich_text_format_menu_item_divider_margin = 0x7f070d5e;
    public static final int rich_text_format_menu_item_enter_size = 0x7f070d5f;
    public static final int rich_text_format_menu_item_height = 0x7f070d60;
    public static final int rich_text_format_menu_item_icon_size = 0x7f070d61;
    public static final int rich_text_format_menu_item_margin = 0x7f070d62;
    public static final int rich_text_format_menu_item_text_margin_horizontal = 0x7f070d63;
    public static final int rich_text_format_menu_item_text_size = 0x7f070d64;
    public static final int rich_text_format_menu_item_title_height = 0x7f070d65;
    public static final int rich_text_format_menu_item_title_margin_horizontal = 0x7f070d66;
    public static final int rich_text_format_menu_item_title_margin_vertical = 0x7f070d67;
    public static final int rich_text_format_menu_list_padding_horizontal = 0x7f070d68;
    public static final int rich_text_format_menu_max_height = 0x7f070d69;
    public static final int rich_text_format_menu_pop_shadow = 0x7f070d6a;
    public static final int rich_text_format_menu_radius = 0x7f070d6b;
    public static final int rich_text_format_menu_shadow = 0x7f070d6c;
    public static final int rich_text_format_menu_width = 0x7f070d6d;
    public static final int rich_text_format_menu_window_margin_horizontal = 0x7f070d6e;
    public static final int rich_text_format_menu_window_margin_vertical = 0x7f070d6f;
    public static final int rich_text_format_menu_window_margin_vertical_offset = 0x7f070d70;
    public static final int screen_on_popwindow_margin_top = 0x7f070d79;
    public static final int screen_on_popwindow_width = 0x7f070d7a;
    public static final int search_other_view_width = 0x7f070d83;
    public static final int search_other_view_width_no_img = 0x7f070d84;
    public static final int searchview_margin_offset = 0x7f070d86;
    public static final int select_folder_list_recyclerview_height = 0x7f070d8c;
    public static final int setting_remind_button_width = 0x7f070d8e;
    public static final int setting_remind_content_margin = 0x7f070d8f;
    public static final int setting_remind_title_height = 0x7f070d90;
    public static final int share_img_width = 0x7f070d91;
    public static final int share_page_bottom_bar_margin = 0x7f070d92;
    public static final int share_preview_padding_horizontal = 0x7f070d94;
    public static final int share_text_size = 0x7f070d95;
    public static final int skin_board_between_margin = 0x7f070d99;
    public static final int skin_board_end_padding = 0x7f070d9a;
    public static final int skin_board_start_padding = 0x7f070d9b;
    public static final int skin_dialog_height = 0x7f070d9c;
    public static final int skin_editpage_online_4_top_margin_color = 0x7f070d9d;
    public static final int skin_editpage_timebar_height = 0x7f070d9e;
    public static final int skin_editpage_toolbar_height = 0x7f070d9f;
    public static final int skin_editpage_top_margin_color = 0x7f070da0;
    public static final int skin_editpage_top_margin_pic = 0x7f070da1;
    public static final int skin_editpage_top_margin_pic_embed = 0x7f070da2;
    public static final int skin_item_padding = 0x7f070da3;
    public static final int skin_item_round_radius = 0x7f070da4;
    public static final int skin_item_round_radius_outer = 0x7f070da5;
    public static final int skin_selected_item_add_size = 0x7f070da6;
    /**
     * sp_10 through sp_64 take twelve consecutive values, 0x7f070dac through 0x7f070db7. In this
     * run, sp_35 falls between sp_18 and sp_40 by both string order and numeric order.
     */
    public static final int sp_10 = 0x7f070dac;
    public static final int sp_12 = 0x7f070dad;
    public static final int sp_13 = 0x7f070dae;
    public static final int sp_14 = 0x7f070daf;
    public static final int sp_15 = 0x7f070db0;
    public static final int sp_16 = 0x7f070db1;
    public static final int sp_18 = 0x7f070db2;
    public static final int sp_35 = 0x7f070db3;
    public static final int sp_40 = 0x7f070db4;
    public static final int sp_50 = 0x7f070db5;
    public static final int sp_56 = 0x7f070db6;
    public static final int sp_64 = 0x7f070db7;
    public static final int space_between_todo_panel_and_ime = 0x7f070dc4;
    public static final int speech_audio_card_max_height = 0x7f070dc8;
    public static final int speech_audio_card_max_width = 0x7f070dc9;
    public static final int speech_audio_card_radio = 0x7f070dca;
    public static final int speech_multi_mode_drop_down_offset = 0x7f070dcb;
    public static final int speech_recorder_button_ll_height = 0x7f070dcc;
    public static final int speech_recorder_button_ll_padding_bottom = 0x7f070dcd;
    public static final int speech_recorder_padding_top = 0x7f070dce;
    public static final int speech_recorder_right_button_margin_start = 0x7f070dcf;
    public static final int speech_recorder_time_height = 0x7f070dd0;
    public static final int speech_recorder_time_padding_bottom = 0x7f070dd1;
    public static final int speech_recorder_toolbar_height = 0x7f070dd2;
    public static final int speech_recorder_wave_height = 0x7f070dd3;
    public static final int speech_spinner_item_padding_bottom = 0x7f070dd4;
    public static final int speech_spinner_item_padding_top = 0x7f070dd5;
    public static final int standard_scroll_height = 0x7f070dd6;
    public static final int sub_title_text_size = 0x7f070dd9;
    public static final int support_preference_titel_padding_end = 0x7f070e2c;
    public static final int support_preference_titel_padding_start = 0x7f070e2d;
    public static final int support_shadow_size_level_five = 0x7f070e38;
    public static final int support_shadow_size_level_four = 0x7f070e3c;
    public static final int switch_button_height = 0x7f070e40;
    public static final int switch_button_width = 0x7f070e41;
    public static final int sync_btn_height = 0x7f070e42;
    public static final int sync_btn_width = 0x7f070e43;
    public static final int tab_search_auto_scroll = 0x7f070e44;
    public static final int tab_searchview_height = 0x7f070e45;
    public static final int tab_searchview_margin_top = 0x7f070e46;
    /**
     * The table_rich_text_COUIToolbar_ names come before table_rich_text_cancel_btn_height_n_width
     * because uppercase 'C' (67) sorts ahead of lowercase 'c' (99). Their values 0x7f070e5d
     * through 0x7f070e60 follow that order.
     */
    public static final int table_rich_text_COUIToolbar_cancel_btn_margin_end = 0x7f070e5d;
    public static final int table_rich_text_COUIToolbar_padding_bottom = 0x7f070e5e;
    public static final int table_rich_text_COUIToolbar_padding_top = 0x7f070e5f;
    public static final int table_rich_text_COUIToolbar_title_margin_start = 0x7f070e60;
    public static final int table_rich_text_cancel_btn_height_n_width = 0x7f070e61;
    public static final int table_rich_text_toolbar_cancel_btn_margin_end = 0x7f070e62;
    public static final int table_rich_text_toolbar_cancel_btn_margin_top = 0x7f070e63;
    public static final int table_rich_text_toolbar_height = 0x7f070e64;
    public static final int table_rich_text_toolbar_title_margin_start = 0x7f070e65;
    public static final int table_rich_text_toolbar_title_margin_top = 0x7f070e66;
    public static final int table_rich_text_toolbar_tv_n_btn_margin_bottom = 0x7f070e67;
    public static final int text_list_segment_line_height = 0x7f070e68;
    public static final int text_size_load_error = 0x7f070e6e;
    public static final int text_size_load_retry = 0x7f070e6f;
    public static final int thirty_dp_below_max_height = 0x7f070e73;
    public static final int time_title_padding = 0x7f070e75;
    public static final int title_alpha_rang_min_count_height = 0x7f070e76;
    public static final int title_content_margin = 0x7f070e77;
    public static final int title_margin_top_change_offset = 0x7f070e7a;
    public static final int title_text_padding = 0x7f070e7b;
    public static final int todo_card_add_paddingEnd = 0x7f070e83;
    public static final int todo_card_add_paddingTop = 0x7f070e84;
    public static final int todo_card_item_height = 0x7f070e85;
    public static final int todo_card_large_title_marginStart = 0x7f070e86;
    public static final int todo_card_large_title_paddingBottom = 0x7f070e87;
    public static final int todo_card_list_marginTop = 0x7f070e88;
    public static final int todo_card_size_marginStart = 0x7f070e89;
    public static final int todo_card_size_marginTop = 0x7f070e8a;
    public static final int todo_card_title_marginStart = 0x7f070e8b;
    public static final int todo_card_title_paddingBottom = 0x7f070e8c;
    public static final int todo_edit_modal_default_height = 0x7f070e93;
    public static final int todo_edit_text_max_height = 0x7f070e94;
    public static final int todo_icon_magin_start = 0x7f070e95;
    public static final int todo_large_img_add_paddingTop = 0x7f070e96;
    public static final int todo_large_layout_marginTop = 0x7f070e97;
    public static final int todo_list_complete_text_margin_start = 0x7f070e98;
    public static final int todo_list_item_margin_horizontal = 0x7f070e99;
    public static final int todo_list_padding_top = 0x7f070e9a;
    public static final int todo_main_title_max_width = 0x7f070e9b;
    public static final int todo_panel_height_except_edit_with_alarm = 0x7f070e9c;
    public static final int todo_panel_height_except_edit_without_alarm = 0x7f070e9d;
    public static final int todo_remind_panel_height = 0x7f070e9e;
    public static final int todo_setting_hide_finished_todo_margin_right = 0x7f070e9f;
    public static final int todo_setting_item_font_size = 0x7f070ea0;
    public static final int todo_setting_item_font_size_small = 0x7f070ea1;
    public static final int todo_setting_item_margin_left = 0x7f070ea2;
    public static final int todo_setting_item_margin_top = 0x7f070ea3;
    public static final int todo_setting_preview_height = 0x7f070ea4;
    public static final int todo_setting_preview_padding = 0x7f070ea5;
    public static final int todo_setting_widget_layout_height = 0x7f070ea6;
    public static final int todo_toolbar_title_max_width = 0x7f070eaa;
    public static final int todo_widget_empty_text_size = 0x7f070ead;
    public static final int todo_widget_expired_text_size = 0x7f070eae;
    public static final int todo_widget_list_large_text_size = 0x7f070eaf;
    public static final int todo_widget_list_small_text_line = 0x7f070eb0;
    public static final int todo_widget_list_small_text_size = 0x7f070eb1;
    public static final int todo_widget_title_text_size = 0x7f070eb2;
    public static final int tool_navigation_translation = 0x7f070eb5;
    public static final int tool_tips_max_width = 0x7f070ebb;
    /**
     * toolbar_height (0x7f070ec6) follows tool_tips_max_width (0x7f070ebb). At the fifth
     * character, "tool_" has '_' (95) while "toolb" has 'b' (98), so every tool_ name precedes
     * every toolbar_ name.
     */
    public static final int toolbar_height = 0x7f070ec6;
    public static final int toolbar_list_label_height = 0x7f070ed5;
    public static final int toolbar_list_margin = 0x7f070ed6;
    public static final int toolbar_margin_top = 0x7f070ed7;
    public static final int toolbar_min_hight = 0x7f070eda;
    public static final int toolbar_normal_blank_width = 0x7f070edb;
    public static final int toolbar_padding_start = 0x7f070ef1;
    public static final int toolbar_subtitle_final_margin_bottom = 0x7f070ef3;
    public static final int toolbar_subtitle_height = 0x7f070ef4;
    public static final int toolbar_support_title_margin_start = 0x7f070ef5;
    public static final int toolbar_title_edit_mode_margin = 0x7f070ef6;
    public static final int toolbar_title_final_height = 0x7f070ef7;
    public static final int toolbar_title_final_margin_bottom = 0x7f070ef8;
    public static final int toolbar_title_final_text_size = 0x7f070ef9;
    public static final int toolbar_title_init_height = 0x7f070efa;
    public static final int toolbar_title_init_margin_bottom = 0x7f070efb;
    public static final int toolbar_title_init_text_size = 0x7f070efc;
    public static final int toolbar_title_margin_top = 0x7f070efd;
    public static final int toolbar_title_max_width = 0x7f070efe;
    public static final int toolbar_title_start_change_offset = 0x7f070eff;
    public static final int toolbar_title_width_diff = 0x7f070f00;
    public static final int toolbar_title_with_subtitle_margin_top = 0x7f070f01;
    public static final int toolkit_height = 0x7f070f05;
    public static final int top_tips_operation_feedback_content_height = 0x7f070f17;
    public static final int top_tips_operation_feedback_height = 0x7f070f18;
    public static final int top_tips_operation_feedback_margin_top = 0x7f070f19;
    public static final int two_line_menu_item_gap = 0x7f070f20;
    public static final int two_line_menu_item_padding_bottom = 0x7f070f21;
    public static final int two_line_menu_item_padding_top = 0x7f070f22;
    public static final int undo_redo_diff_width = 0x7f070f23;
    public static final int voice_control_content_margin = 0x7f070f24;
    public static final int voice_control_spacing_close_to_time = 0x7f070f25;
    public static final int voice_control_spacing_seekbar_to_total = 0x7f070f26;
    public static final int voice_control_spacing_time_to_seekbar = 0x7f070f27;
    public static final int voice_control_spacing_total_to_detail = 0x7f070f28;
    /**
     * All fields are public, so any class can read them, and final, so no code can reassign them.
     * They are fixed once the class is compiled, and reads from several threads see the same value
     * without any synchronization.
     */
    public static final int widget_background_stroke_width = 0x7f070f32;
    public static final int width_360_density_3 = 0x7f070f33;
    public static final int width_img_skin_1 = 0x7f070f34;
    public static final int width_img_skin_2 = 0x7f070f35;
    public static final int width_img_skin_3 = 0x7f070f36;
    /**
     * Highest entry: 0x7f070f37 is 2131169079. From M10 to here, the 665 fields spread over a span
     * of 3896 possible values, so most values in that range belong to no field in this table.
     */
    public static final int width_img_skin_4 = 0x7f070f37;

    /**
     * This empty private constructor replaces the implicit public one, so code outside the class
     * cannot create an instance. The class holds no instance state, so an instance would carry
     * nothing.
     */
    private R$dimen() {
    }
}
