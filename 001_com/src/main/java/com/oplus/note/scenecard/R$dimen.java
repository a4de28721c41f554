/*
 * Maps dimension names to integer resource ids. An id is only a key: the size it yields comes from
 * the resource table for the current display density, not from the field name. The fields fall in
 * two runs, one before and one after the private constructor, and neither run is sorted by value.
 * Only the id, never the declaration position, ties a field to its resource.
 */
package com.oplus.note.scenecard;

/**
 * Every field is a static final int with a constant initializer, so uses are compile-time
 * constants, fixed into each calling class when it is compiled. Conversion example: a dimension of
 * 0.5dp on a screen of density 3 is 1.5 px. For it, Resources.getDimension returns 1.5,
 * getDimensionPixelSize rounds to 2 and getDimensionPixelOffset truncates to 1.
 * getDimensionPixelSize also raises any nonzero result below one pixel to one.
 */
public final class R$dimen {
    public static final int alarm_layout_height = 2131165284;

    public static final int alarm_margin_bottom = 2131165285;

    public static final int alert_icon_size = 2131165308;

    public static final int card_max_height = 2131165369;

    public static final int common_margin_24 = 2131165451;

    public static final int content_horizontal_margin_detail = 2131165463;

    public static final int content_horizontal_margin_empty = 2131165464;

    public static final int create_icon_bottom_margin = 2131166922;

    public static final int create_panel_height = 2131166923;

    public static final int create_todo_button_size = 2131166924;

    public static final int detail_bt_margin_bottom = 2131167055;

    public static final int detail_bt_margin_start = 2131167056;

    public static final int detail_gradient_height = 2131167062;

    /**
     * Declaration order differs from id order here: dimen_0_3 is 2131167066, while the next field,
     * dimen_0_67, is 2131167065, one lower.
     */
    public static final int dimen_0_3 = 2131167066;

    public static final int dimen_0_67 = 2131167065;

    public static final int dimen_1 = 2131167067;

    public static final int dimen_10 = 2131167068;

    public static final int dimen_107 = 2131167069;

    public static final int dimen_108 = 2131167070;

    /**
     * dimen_10 (2131167068) and dimen_10dp (2131167071) are separate entries, as are dimen_12
     * (2131167073) and dimen_12dp (2131167075), so each resolves independently of its partner.
     */
    public static final int dimen_10dp = 2131167071;

    public static final int dimen_11 = 2131167072;

    public static final int dimen_12 = 2131167073;

    public static final int dimen_124 = 2131167074;

    public static final int dimen_12dp = 2131167075;

    public static final int dimen_13 = 2131167076;

    public static final int dimen_14 = 2131167079;

    public static final int dimen_16_5 = 2131167082;

    public static final int dimen_17 = 2131167083;

    public static final int dimen_18 = 2131167086;

    public static final int dimen_192 = 2131167087;

    public static final int dimen_22 = 2131167090;

    public static final int dimen_24 = 2131167091;

    public static final int dimen_28 = 2131167093;

    public static final int dimen_2dp = 2131167094;

    public static final int dimen_3 = 2131167095;

    public static final int dimen_30 = 2131167096;

    public static final int dimen_32 = 2131167097;

    public static final int dimen_4 = 2131167099;

    public static final int dimen_40 = 2131167100;

    public static final int dimen_46 = 2131167101;

    public static final int dimen_47 = 2131167102;

    public static final int dimen_48 = 2131167103;

    public static final int dimen_50 = 2131167104;

    public static final int dimen_54 = 2131167107;

    public static final int dimen_55 = 2131167108;

    public static final int dimen_57 = 2131167110;

    public static final int dimen_6 = 2131167111;

    public static final int dimen_60 = 2131167112;

    public static final int dimen_64 = 2131167113;

    public static final int dimen_7 = 2131167115;

    public static final int dimen_80 = 2131167117;

    public static final int dimen_88 = 2131167119;

    public static final int dimen_empty_card = 2131167120;

    public static final int dimen_margin_detail = 2131167121;

    public static final int dimen_margin_huge = 2131167122;

    public static final int dimen_margin_medium = 2131167123;

    public static final int dimen_margin_normal = 2131167124;

    public static final int dimen_margin_small = 2131167125;

    public static final int dimen_space = 2131167128;

    public static final int dimen_space_sub = 2131167129;

    /**
     * dp_10, dp_6 and dp_8 sit in a different id range from the dimen_ fields, for example dp_10
     * at 2131167159 against dimen_space_sub at 2131167129.
     */
    public static final int dp_10 = 2131167159;

    public static final int dp_6 = 2131167268;

    public static final int dp_8 = 2131167286;

    public static final int fading_edge_length = 2131167537;

    public static final int first_and_second_margin = 2131167541;

    public static final int input_content_margin_bottom = 2131167636;

    public static final int input_content_margin_bottom_large = 2131167637;

    public static final int input_layout_padding_top = 2131167638;

    public static final int input_title_hint_height = 2131167640;

    public static final int input_title_margin_bottom = 2131167641;

    public static final int input_title_wave_width = 2131167642;

    public static final int item_min_size = 2131167648;

    public static final int list_content_margin = 2131167680;

    public static final int list_margin_top = 2131167687;

    public static final int list_open_ani_offset = 2131167688;

    public static final int scenecard_alert_icon_margin_horizontal = 2131168631;

    public static final int scenecard_create_title_margin_bottom = 2131168632;

    public static final int size_surprise_desc = 2131168663;

    public static final int size_surprise_title = 2131168664;

    public static final int title_margin_start = 2131168888;

    public static final int title_margin_top = 2131168889;

    public static final int todo_create_content_y_offset = 2131168914;

    public static final int todo_time_huge = 2131168935;

    public static final int todo_time_small = 2131168936;

    public static final int todo_topmargin_large = 2131168939;

    public static final int todo_topmargin_small = 2131168940;

    public static final int toolbar_horizontal_margin = 2131168967;

    public static final int toolbar_top_margin = 2131169026;

    public static final int toolbar_top_margin_detail = 2131169027;

    private R$dimen() {
    }

    /**
     * A second run of fields begins after the constructor, and position in the class has no effect
     * on lookup. alarm_icon_padding_text, at 2131165283, is lower than every id in the first run.
     */
    public static final int alarm_icon_padding_text = 2131165283;

    public static final int circle_btn_icon_wh = 2131165383;

    /**
     * dimen_13_38 takes 2131167078, between dimen_13 (2131167076) and dimen_14 (2131167079) in id
     * order, with dimen_134 at 2131167077 in between.
     */
    public static final int dimen_13_38 = 2131167078;

    public static final int dimen_2 = 2131167088;

    public static final int dimen_26 = 2131167092;

    public static final int dimen_36 = 2131167098;

    public static final int dimen_52 = 2131167106;

    public static final int dimen_56 = 2131167109;

    public static final int dimen_8 = 2131167116;

    public static final int dimen_radius = 2131167126;

    public static final int dimen_134 = 2131167077;

    public static final int dimen_154 = 2131167080;

    public static final int dimen_174 = 2131167084;

    public static final int todo_content_normal = 2131168911;

    public static final int dimen_509 = 2131167105;

    public static final int input_container_bg_radius = 2131167635;

    public static final int dimen_68 = 2131167114;

    public static final int dimen_86 = 2131167118;

    public static final int todo_content_large = 2131168909;

    public static final int todo_count_text_size = 2131168913;

    public static final int todo_title_total_margin = 2131168937;

    public static final int list_time_normal = 2131167689;

    public static final int todo_content_small = 2131168912;

    public static final int dimen_20 = 2131167089;

    public static final int dimen_scroll_limit = 2131167127;

    public static final int dimen_time_large = 2131167130;

    public static final int create_button_container_height = 2131166921;

    public static final int dimen_16 = 2131167081;

    public static final int dimen_178 = 2131167085;

    public static final int todo_content_medium = 2131168910;
}
