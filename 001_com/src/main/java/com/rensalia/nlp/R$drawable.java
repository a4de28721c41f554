/*
 * Holds a fixed table of named int constants, one for each drawable name, and nothing else: it has
 * no methods and no state that can change. Every value is a compile-time constant, so the Java
 * compiler copies the number into any class that reads it, and that class keeps the old number
 * until it is recompiled against this one. The names are in alphabetical order and the values rise
 * strictly from top to bottom, with no two names sharing a value. Because each value is a constant
 * expression, it can also be used as a case label in a switch.
 */
package com.rensalia.nlp;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated, and its members are reached only by static access such as
 * R$drawable.abc_vector_test. The dollar sign is part of the class name as declared, so source
 * that refers to the class must spell it the same way.
 */
public final class R$drawable {

    /**
     * Private and empty, so no caller outside this class can create an instance, and nothing
     * inside calls it, so the class never has an instance.
     */
    private R$drawable() {
    }

    /**
     * Starts a dense run of 79 values. This one is 2131231384 and the last, abc_vector_test, is
     * 2131231462. Since 2131231462 minus 2131231384 is 78, each name in between takes the next
     * integer with no gap.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231384;

    public static final int abc_action_bar_item_background_material = 2131231385;

    public static final int abc_btn_borderless_material = 2131231386;

    public static final int abc_btn_check_material = 2131231387;

    public static final int abc_btn_check_material_anim = 2131231388;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131231389;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131231390;

    public static final int abc_btn_colored_material = 2131231391;

    public static final int abc_btn_default_mtrl_shape = 2131231392;

    public static final int abc_btn_radio_material = 2131231393;

    public static final int abc_btn_radio_material_anim = 2131231394;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231395;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231396;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231397;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231398;

    public static final int abc_cab_background_internal_bg = 2131231399;

    public static final int abc_cab_background_top_material = 2131231400;

    public static final int abc_cab_background_top_mtrl_alpha = 2131231401;

    public static final int abc_control_background_material = 2131231402;

    public static final int abc_dialog_material_background = 2131231403;

    public static final int abc_edit_text_material = 2131231404;

    public static final int abc_ic_ab_back_material = 2131231405;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131231406;

    public static final int abc_ic_clear_material = 2131231407;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231408;

    public static final int abc_ic_go_search_api_material = 2131231409;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231410;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131231411;

    public static final int abc_ic_menu_overflow_material = 2131231412;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231413;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231414;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131231415;

    public static final int abc_ic_search_api_material = 2131231416;

    public static final int abc_ic_voice_search_api_material = 2131231417;

    public static final int abc_item_background_holo_dark = 2131231418;

    public static final int abc_item_background_holo_light = 2131231419;

    public static final int abc_list_divider_material = 2131231420;

    public static final int abc_list_divider_mtrl_alpha = 2131231421;

    public static final int abc_list_focused_holo = 2131231422;

    public static final int abc_list_longpressed_holo = 2131231423;

    public static final int abc_list_pressed_holo_dark = 2131231424;

    public static final int abc_list_pressed_holo_light = 2131231425;

    public static final int abc_list_selector_background_transition_holo_dark = 2131231426;

    public static final int abc_list_selector_background_transition_holo_light = 2131231427;

    public static final int abc_list_selector_disabled_holo_dark = 2131231428;

    public static final int abc_list_selector_disabled_holo_light = 2131231429;

    public static final int abc_list_selector_holo_dark = 2131231430;

    public static final int abc_list_selector_holo_light = 2131231431;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231432;

    public static final int abc_popup_background_mtrl_mult = 2131231433;

    public static final int abc_ratingbar_indicator_material = 2131231434;

    public static final int abc_ratingbar_material = 2131231435;

    public static final int abc_ratingbar_small_material = 2131231436;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231437;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231438;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231439;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131231440;

    public static final int abc_scrubber_track_mtrl_alpha = 2131231441;

    public static final int abc_seekbar_thumb_material = 2131231442;

    public static final int abc_seekbar_tick_mark_material = 2131231443;

    public static final int abc_seekbar_track_material = 2131231444;

    public static final int abc_spinner_mtrl_am_alpha = 2131231445;

    public static final int abc_spinner_textfield_background_material = 2131231446;

    public static final int abc_star_black_48dp = 2131231447;

    public static final int abc_star_half_black_48dp = 2131231448;

    public static final int abc_switch_thumb_material = 2131231449;

    public static final int abc_switch_track_mtrl_alpha = 2131231450;

    public static final int abc_tab_indicator_material = 2131231451;

    public static final int abc_tab_indicator_mtrl_alpha = 2131231452;

    public static final int abc_text_cursor_material = 2131231453;

    public static final int abc_text_select_handle_left_mtrl = 2131231454;

    public static final int abc_text_select_handle_middle_mtrl = 2131231455;

    public static final int abc_text_select_handle_right_mtrl = 2131231456;

    public static final int abc_textfield_activated_mtrl_alpha = 2131231457;

    public static final int abc_textfield_default_mtrl_alpha = 2131231458;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231459;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131231460;

    public static final int abc_textfield_search_material = 2131231461;

    /**
     * Ends the dense run that starts at abc_ab_share_pack_mtrl_alpha. Adding an offset to one
     * identifier lands on another only inside a run like this one.
     */
    public static final int abc_vector_test = 2131231462;

    /**
     * The values jump from 2131231462 to 2131231529, a step of 67 rather than 1, so they stay
     * ascending but are not dense from here on.
     */
    public static final int avd_hide_password = 2131231529;

    public static final int avd_show_password = 2131231530;

    public static final int btn_checkbox_checked_mtrl = 2131231588;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231589;

    public static final int btn_checkbox_unchecked_mtrl = 2131231590;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231591;

    /**
     * btn_checkbox_unchecked_to_checked_mtrl_animation is 2131231591 and this is 2131231593, so
     * the value 2131231592 belongs to no name in this class.
     */
    public static final int btn_radio_off_mtrl = 2131231593;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231594;

    public static final int btn_radio_on_mtrl = 2131231595;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231596;

    /**
     * The values jump by 864 here, from 2131231596 on btn_radio_on_to_off_mtrl_animation to
     * 2131232460. The five design names that follow then run consecutively up to 2131232464.
     */
    public static final int design_fab_background = 2131232460;

    public static final int design_ic_visibility = 2131232461;

    public static final int design_ic_visibility_off = 2131232462;

    public static final int design_password_eye = 2131232463;

    public static final int design_snackbar_background = 2131232464;

    public static final int ic_call_answer = 2131232640;

    public static final int ic_call_answer_low = 2131232641;

    public static final int ic_call_answer_video = 2131232642;

    public static final int ic_call_answer_video_low = 2131232643;

    public static final int ic_call_decline = 2131232644;

    public static final int ic_call_decline_low = 2131232645;

    /**
     * ic_call_decline_low is 2131232645 and this is 2131232652, so the six values 2131232646
     * through 2131232651 have no name here.
     */
    public static final int ic_clock_black_24dp = 2131232652;

    public static final int ic_keyboard_black_24dp = 2131232712;

    public static final int ic_mtrl_checked_circle = 2131232729;

    public static final int ic_mtrl_chip_checked_black = 2131232730;

    public static final int ic_mtrl_chip_checked_circle = 2131232731;

    public static final int ic_mtrl_chip_close_circle = 2131232732;

    public static final int material_cursor_drawable = 2131232955;

    public static final int material_ic_calendar_black_24dp = 2131232956;

    public static final int material_ic_clear_black_24dp = 2131232957;

    public static final int material_ic_edit_black_24dp = 2131232958;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232959;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131232960;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131232961;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232962;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131232963;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131232964;

    public static final int mtrl_dialog_background = 2131232999;

    public static final int mtrl_dropdown_arrow = 2131233000;

    public static final int mtrl_ic_arrow_drop_down = 2131233001;

    public static final int mtrl_ic_arrow_drop_up = 2131233002;

    public static final int mtrl_ic_cancel = 2131233003;

    /**
     * mtrl_ic_cancel is 2131233003 and this is 2131233007, which leaves 2131233004 through
     * 2131233006 without a name here. The next constant, mtrl_navigation_bar_item_background,
     * skips 2131233008.
     */
    public static final int mtrl_ic_error = 2131233007;

    public static final int mtrl_navigation_bar_item_background = 2131233009;

    public static final int mtrl_popupmenu_background = 2131233010;

    public static final int mtrl_tabs_default_indicator = 2131233024;

    public static final int navigation_empty_icon = 2131233025;

    public static final int notification_action_background = 2131233167;

    public static final int notification_bg = 2131233168;

    public static final int notification_bg_low = 2131233169;

    public static final int notification_bg_low_normal = 2131233170;

    public static final int notification_bg_low_pressed = 2131233171;

    public static final int notification_bg_normal = 2131233172;

    public static final int notification_bg_normal_pressed = 2131233173;

    public static final int notification_icon_background = 2131233174;

    public static final int notification_oversize_large_icon_bg = 2131233175;

    /**
     * The value 2131233176 is skipped between notification_oversize_large_icon_bg and this
     * constant. It is the only hole in the run from notification_action_background at 2131233167
     * to notify_panel_notification_icon_bg at 2131233180.
     */
    public static final int notification_template_icon_bg = 2131233177;

    public static final int notification_template_icon_low_bg = 2131233178;

    public static final int notification_tile_bg = 2131233179;

    public static final int notify_panel_notification_icon_bg = 2131233180;

    /**
     * The values jump by 292 here, from 2131233180 to 2131233472, the largest step after the one
     * into the design names.
     */
    public static final int test_level_drawable = 2131233472;

    public static final int tooltip_frame_dark = 2131233614;

    /**
     * Holds the largest value in the class, 2131233615, one above tooltip_frame_dark. Every value
     * lies between 2131231384 and this one, so all of them are positive and well below the int
     * limit of 2147483647.
     */
    public static final int tooltip_frame_light = 2131233615;
}
