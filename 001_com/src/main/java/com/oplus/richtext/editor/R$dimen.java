/*
 * Holds int IDs of dimension resources for layout code to resolve through Resources. A dimension
 * is stored with its unit and turned into pixels for the current display density when read, so one
 * ID can give different pixel counts on different screens or configurations. The class has only
 * constants and a private constructor, so nothing creates an instance.
 */
package com.oplus.richtext.editor;

public final class R$dimen {
    /**
     * Resources.getDimension returns the exact float pixel value; getDimensionPixelSize rounds it
     * and keeps any nonzero size at least one pixel, while getDimensionPixelOffset truncates
     * toward zero.
     */
    public static final int aigc_result_btn_max_width = 2131165280;
    public static final int aigc_result_max_option_width = 2131165281;
    public static final int block_img_width_normal = 2131165331;
    public static final int block_img_width_special = 2131165332;
    public static final int btn_aigc_retry_radius = 2131165343;
    /**
     * Reading an ID whose resource has no value for the current configuration throws
     * Resources.NotFoundException, so every ID here must match a resource that is packaged with
     * the app.
     */
    public static final int cursor_height = 2131166925;
    public static final int cursor_width = 2131166926;
    /**
     * The digits in a dp_ name belong to the identifier and are not a value this class holds; the
     * size comes from the resource when it is read.
     */
    public static final int dp_0 = 2131167154;
    public static final int dp_1 = 2131167158;
    public static final int dp_10 = 2131167159;
    public static final int dp_100 = 2131167160;
    public static final int dp_104 = 2131167162;
    public static final int dp_110 = 2131167166;
    public static final int dp_116 = 2131167167;
    public static final int dp_12 = 2131167168;
    public static final int dp_120 = 2131167169;
    public static final int dp_13 = 2131167174;
    public static final int dp_14 = 2131167178;
    public static final int dp_16 = 2131167185;
    public static final int dp_178 = 2131167191;
    public static final int dp_18 = 2131167192;
    public static final int dp_180 = 2131167193;
    public static final int dp_1_6 = 2131167199;
    public static final int dp_2 = 2131167201;
    public static final int dp_20 = 2131167202;
    public static final int dp_24 = 2131167215;
    public static final int dp_26 = 2131167218;
    public static final int dp_28 = 2131167222;
    public static final int dp_3 = 2131167226;
    public static final int dp_30 = 2131167227;
    public static final int dp_300 = 2131167228;
    public static final int dp_32 = 2131167231;
    public static final int dp_340 = 2131167236;
    public static final int dp_36 = 2131167239;
    public static final int dp_38 = 2131167241;
    public static final int dp_4 = 2131167243;
    public static final int dp_40 = 2131167244;
    public static final int dp_400 = 2131167245;
    public static final int dp_42 = 2131167247;
    public static final int dp_44 = 2131167248;
    public static final int dp_46 = 2131167251;
    public static final int dp_5 = 2131167255;
    public static final int dp_50 = 2131167256;
    public static final int dp_52 = 2131167259;
    public static final int dp_55 = 2131167263;
    public static final int dp_58 = 2131167266;
    public static final int dp_6 = 2131167268;
    public static final int dp_60 = 2131167269;
    public static final int dp_62 = 2131167272;
    public static final int dp_66 = 2131167274;
    public static final int dp_68 = 2131167276;
    public static final int dp_72 = 2131167280;
    public static final int dp_76 = 2131167284;
    public static final int dp_78 = 2131167285;
    public static final int dp_8 = 2131167286;
    public static final int dp_80 = 2131167287;
    public static final int dp_87 = 2131167291;
    public static final int dp_88 = 2131167292;
    public static final int dp_96 = 2131167296;
    /**
     * Where a caller adds several of these sizes, rounding each term separately can differ from
     * rounding the sum: two values of 1.5 px each read with getDimensionPixelSize give 2 + 2 = 4,
     * while one 3.0 px value gives 3.
     */
    public static final int grid_dot_default_interval = 2131167571;
    public static final int grid_dot_skin_left = 2131167572;
    public static final int grid_dot_skin_top = 2131167573;
    public static final int grid_dot_skin_view_size = 2131167574;
    public static final int grid_line_default_interval = 2131167596;
    public static final int grid_line_skin_view_size = 2131167597;
    public static final int horizon_line_skin_line_height = 2131167623;
    public static final int horizon_line_skin_view_size = 2131167624;
    public static final int image_tips_margin = 2131167632;
    /**
     * A width threshold like this is converted to pixels when read, so comparing it with a
     * measured view width, which is also in pixels, needs no further scaling.
     */
    public static final int medium_large_screen_width = 2131168139;
    public static final int normal_bottom_margin = 2131168361;
    public static final int normal_height = 2131168362;
    public static final int note_toolbar_horizontal_gap = 2131168412;
    public static final int note_toolbar_horizontal_padding_middle = 2131168413;
    public static final int note_toolbar_horizontal_padding_small = 2131168414;
    public static final int note_view_nav_tab_height_hide_keyboard = 2131168417;
    public static final int note_view_nav_tab_height_show_keyboard = 2131168418;
    public static final int outer_stroke_width = 2131168467;
    public static final int paint_divider_margin_start_end = 2131168475;
    /**
     * Screen-specific alternates are separate constants beside their base IDs; choosing one is
     * left to the caller, while resource qualifiers can also swap the value behind a single ID.
     */
    public static final int paint_divider_margin_start_end_in_medium_large_screen = 2131168476;
    public static final int paint_divider_max_width = 2131168477;
    public static final int paint_divider_padding_start_end = 2131168478;
    public static final int paint_handle_view_height = 2131168479;
    public static final int pop_toolbar_item_height = 2131168506;
    public static final int rich_text_panel_padding_top = 2131168625;
    public static final int rich_text_tool_panel_divider = 2131168626;
    public static final int rich_text_tool_panel_width = 2131168627;
    public static final int rich_text_tool_panel_width_two_panel = 2131168628;
    public static final int rich_toolbar_nav_height = 2131168629;
    public static final int rich_toolbar_nav_height_panel_mode = 2131168630;
    public static final int screen_on_tips_text_size = 2131168635;
    public static final int search_result_nav_height = 2131168645;
    public static final int share_pic_bottom = 2131168659;
    public static final int stylus_click_tips_margin = 2131168728;
    /**
     * Java copies each constant's value into the classes that read it, so a changed ID reaches
     * them only when they are recompiled.
     */
    public static final int table_color_border = 2131168855;
    public static final int table_color_item_list = 2131168856;
    public static final int table_color_margin_left = 2131168857;
    public static final int table_color_margin_right = 2131168858;
    public static final int table_color_out_border = 2131168859;
    public static final int table_color_padding_in = 2131168860;
    public static final int table_rich_text_cancel_btn_height_n_width = 2131168865;
    public static final int table_rich_text_toolbar_cancel_btn_margin_end = 2131168866;
    public static final int table_rich_text_toolbar_cancel_btn_margin_top = 2131168867;
    public static final int table_rich_text_toolbar_title_margin_start = 2131168869;
    public static final int table_rich_text_toolbar_title_margin_top = 2131168870;
    public static final int table_rich_text_toolbar_tv_n_btn_margin_bottom = 2131168871;
    /**
     * A text size read with getDimension is already in pixels, so pass it to TextView.setTextSize
     * with TypedValue.COMPLEX_UNIT_PX; the one-argument setTextSize treats its value as sp and
     * would scale it a second time.
     */
    public static final int text_size_auxiliary_text = 2131168876;
    public static final int text_size_body_text = 2131168877;
    public static final int text_size_small_title = 2131168880;
    public static final int text_size_subtitle = 2131168881;
    public static final int text_size_title = 2131168882;
    public static final int toolbar_block_delete_size = 2131168956;
    public static final int toolbar_item_bg_corner_radius = 2131168970;
    public static final int toolbar_item_corner_radius = 2131168971;
    /**
     * A LayoutParams height takes an int, so item heights like this one are read with
     * getDimensionPixelSize to get whole pixels rather than the float from getDimension.
     */
    public static final int toolbar_item_height = 2131168972;
    public static final int toolbar_item_horizontal_small_spacing = 2131168973;
    public static final int toolbar_item_horizontal_spacing = 2131168974;
    public static final int toolbar_item_line_height = 2131168975;
    public static final int toolbar_item_line_weight = 2131168976;
    public static final int toolbar_item_small_gap = 2131168977;
    public static final int toolbar_item_text_style_spacing = 2131168978;
    public static final int toolbar_item_vertical_spacing = 2131168980;
    public static final int toolbar_padding_left = 2131169005;
    /**
     * Each _pad variant is its own ID beside the plain padding; picking between them is up to the
     * caller, since this class only holds both numbers.
     */
    public static final int toolbar_padding_left_pad = 2131169006;
    public static final int toolbar_padding_pad = 2131169007;
    public static final int toolbar_padding_right_pad = 2131169008;
    public static final int toolbar_scroll_translate_x = 2131169010;
    /**
     * View.setPadding takes int pixels, so these are read with getDimensionPixelSize or
     * getDimensionPixelOffset rather than the float getDimension.
     */
    public static final int word_count_padding_horizontal = 2131169080;
    public static final int word_count_padding_vertical = 2131169081;
    public static final int word_count_view_margin_bottom = 2131169082;
    public static final int word_count_view_margin_right = 2131169083;

    /**
     * Private and empty so the class can never be instantiated; every member is static.
     */
    private R$dimen() {
    }
}
