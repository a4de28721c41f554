/*
 * Holds int identifiers for animation and interpolator resources, one static final constant per
 * resource, so code can name a resource by field instead of by raw number. Each value follows the
 * Android resource id layout of a package byte, a type byte and a 16-bit entry index, and every
 * entry here shares the prefix 0x7f01, so all of them sit in one type table. The class has no
 * state and no behaviour, and callers only read the constants. Because the fields are compile-time
 * constants, the Java compiler copies their numbers straight into any class that uses them.
 */
package com.oplus.sauaar;

public final class R$anim {
    /**
     * Worked example of the layout: 0x7f010000 splits into package 0x7f, type 0x01 and entry
     * 0x0000, so this is entry 0 of the table, and the next field, 0x7f010001, is entry 1.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int android_alert_dialog_enter = 0x7f01000c;
    public static final int android_alert_dialog_exit = 0x7f01000d;
    public static final int android_decelerate_quint = 0x7f01000e;
    public static final int android_grow_fade_in = 0x7f01000f;
    public static final int android_shrink_fade_out = 0x7f010010;
    /**
     * Entry indices jump here from 0x0010 to 0x001d, so the ids are not contiguous; code must
     * refer to each one by its field and never derive one id from another by adding an offset.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01001d;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01001e;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01001f;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010020;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010021;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010022;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010023;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010024;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010025;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010026;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010027;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010028;
    /**
     * Another jump, from 0x0028 to 0x003c, shows that alphabetical order of the names does not
     * mean consecutive numbers.
     */
    public static final int coui_bottom_dialog_enter = 0x7f01003c;
    public static final int coui_bottom_dialog_enter_auto_show_keyboard = 0x7f01003d;
    public static final int coui_bottom_dialog_enter_auto_show_keyboard_interpolator = 0x7f01003e;
    public static final int coui_bottom_dialog_exit = 0x7f01003f;
    public static final int coui_bottom_dialog_exit_auto_show_keyboard = 0x7f010040;
    public static final int coui_bottom_dialog_exit_auto_show_keyboard_interpolator = 0x7f010041;
    public static final int coui_center_dialog_enter = 0x7f010044;
    public static final int coui_center_dialog_exit = 0x7f010045;
    public static final int coui_close_slide_enter = 0x7f010048;
    public static final int coui_close_slide_enter_alpha_interpolator = 0x7f010049;
    public static final int coui_close_slide_enter_noalpha = 0x7f01004a;
    public static final int coui_close_slide_enter_translate_interpolator = 0x7f01004b;
    public static final int coui_close_slide_exit = 0x7f01004c;
    public static final int coui_close_slide_exit_alpha_interpolator = 0x7f01004d;
    public static final int coui_close_slide_exit_translate_interpolator = 0x7f01004e;
    public static final int coui_curve_opacity_inout = 0x7f01004f;
    public static final int coui_decelerate_cubic = 0x7f010050;
    /**
     * The previous field ends at entry 0x0050 and this one starts at 0x0053, skipping two indices
     * that no field here names.
     */
    public static final int coui_ease = 0x7f010053;
    public static final int coui_ease_in = 0x7f010054;
    public static final int coui_ease_move = 0x7f010056;
    public static final int coui_ease_out = 0x7f010057;
    public static final int coui_grow_fade_in_from_bottom = 0x7f01005b;
    public static final int coui_linear = 0x7f01005d;
    public static final int coui_open_slide_alpha_interpolator = 0x7f010060;
    public static final int coui_open_slide_enter = 0x7f010061;
    public static final int coui_open_slide_enter_translate_interpolator = 0x7f010062;
    public static final int coui_open_slide_exit = 0x7f010063;
    public static final int coui_open_slide_exit_noalpha = 0x7f010064;
    public static final int coui_open_slide_exit_translate_interpolator = 0x7f010065;
    public static final int coui_open_slide_translate_interpolator = 0x7f010066;
    public static final int coui_popup_list_enter = 0x7f010067;
    public static final int coui_popup_list_exit = 0x7f010068;
    public static final int coui_push_down_exit = 0x7f010069;
    public static final int coui_push_down_exit_activitydialog = 0x7f01006a;
    public static final int coui_push_down_interpolator = 0x7f01006b;
    public static final int coui_push_up_enter_activitydialog = 0x7f01006c;
    public static final int coui_push_up_interpolator = 0x7f01006d;
    public static final int coui_shrink_fade_out_from_bottom = 0x7f01006e;
    public static final int coui_slide_interpolator = 0x7f01006f;
    public static final int coui_task_close_slide_enter = 0x7f010070;
    public static final int coui_task_close_slide_exit = 0x7f010071;
    public static final int coui_task_open_slide_enter = 0x7f010072;
    public static final int coui_task_open_slide_exit = 0x7f010073;
    public static final int coui_task_scale_down = 0x7f010074;
    public static final int coui_task_scale_up = 0x7f010075;
    public static final int coui_task_slide = 0x7f010076;
    public static final int coui_zoom_fade_enter = 0x7f010077;
    public static final int design_bottom_sheet_slide_in = 0x7f01007b;
    public static final int design_bottom_sheet_slide_out = 0x7f01007c;
    public static final int design_snackbar_in = 0x7f01007d;
    public static final int design_snackbar_out = 0x7f01007e;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010085;
    /**
     * Entry 0x009a follows 0x0085, a jump of 21 indices; like the other gaps, it means the numbers
     * work only as opaque keys.
     */
    public static final int interpolator_panel = 0x7f01009a;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f0100a7;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f0100a8;
    /**
     * Highest entry in this table is 0x00a9, which is 169 in decimal, well inside the 16-bit entry
     * field that reaches 0xffff.
     */
    public static final int mtrl_card_lowers_interpolator = 0x7f0100a9;

    /**
     * The private constructor keeps the class from being instantiated, since it only groups the
     * constants, and the final modifier stops subclassing.
     */
    private R$anim() {}
}
