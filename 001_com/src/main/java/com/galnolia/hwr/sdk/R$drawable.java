/*
 * Maps names to fixed int constants for drawables, with no logic of its own: other code reads the
 * values directly as static fields. Every value shares the high bits 0x7f08 and differs only in
 * the low 16 bits. Both the names and the values ascend from top to bottom. The values are not
 * contiguous, so the listed names cover only some of the numbers in the range, and no value can be
 * computed from a neighbour or a position in the list.
 */
package com.galnolia.hwr.sdk;

/**
 * The class is final and has only a private constructor, so it is used purely as a namespace of
 * constants. Each field is a static final int set from a literal, which makes it a compile-time
 * constant that javac copies into any class that reads it. Changing a number here therefore has no
 * effect on already-compiled callers until they are recompiled. The same property lets these
 * fields appear as case labels in a switch.
 */
public final class R$drawable {
    /**
     * The first run of entries uses consecutive values from 0x7f080298 up to 0x7f0802e6, one step
     * per name in alphabetical order. Inserting a name in the middle of such a run would shift
     * every later value, so callers would need to be rebuilt with this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080298;
    public static final int abc_action_bar_item_background_material = 0x7f080299;
    public static final int abc_btn_borderless_material = 0x7f08029a;
    public static final int abc_btn_check_material = 0x7f08029b;
    /**
     * An entry ending in _anim sits directly after its base name, one value higher, because the
     * ordering is purely alphabetical and the suffix sorts after the shorter name.
     */
    public static final int abc_btn_check_material_anim = 0x7f08029c;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08029d;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08029e;
    public static final int abc_btn_colored_material = 0x7f08029f;
    public static final int abc_btn_default_mtrl_shape = 0x7f0802a0;
    public static final int abc_btn_radio_material = 0x7f0802a1;
    public static final int abc_btn_radio_material_anim = 0x7f0802a2;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0802a3;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0802a4;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0802a5;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0802a6;
    public static final int abc_cab_background_internal_bg = 0x7f0802a7;
    public static final int abc_cab_background_top_material = 0x7f0802a8;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f0802a9;
    public static final int abc_control_background_material = 0x7f0802aa;
    public static final int abc_dialog_material_background = 0x7f0802ab;
    public static final int abc_edit_text_material = 0x7f0802ac;
    public static final int abc_ic_ab_back_material = 0x7f0802ad;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0802ae;
    public static final int abc_ic_clear_material = 0x7f0802af;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0802b0;
    public static final int abc_ic_go_search_api_material = 0x7f0802b1;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0802b2;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0802b3;
    public static final int abc_ic_menu_overflow_material = 0x7f0802b4;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0802b5;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0802b6;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0802b7;
    public static final int abc_ic_search_api_material = 0x7f0802b8;
    public static final int abc_ic_voice_search_api_material = 0x7f0802b9;
    public static final int abc_item_background_holo_dark = 0x7f0802ba;
    public static final int abc_item_background_holo_light = 0x7f0802bb;
    public static final int abc_list_divider_material = 0x7f0802bc;
    public static final int abc_list_divider_mtrl_alpha = 0x7f0802bd;
    public static final int abc_list_focused_holo = 0x7f0802be;
    public static final int abc_list_longpressed_holo = 0x7f0802bf;
    public static final int abc_list_pressed_holo_dark = 0x7f0802c0;
    public static final int abc_list_pressed_holo_light = 0x7f0802c1;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f0802c2;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0802c3;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f0802c4;
    public static final int abc_list_selector_disabled_holo_light = 0x7f0802c5;
    public static final int abc_list_selector_holo_dark = 0x7f0802c6;
    public static final int abc_list_selector_holo_light = 0x7f0802c7;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0802c8;
    public static final int abc_popup_background_mtrl_mult = 0x7f0802c9;
    public static final int abc_ratingbar_indicator_material = 0x7f0802ca;
    public static final int abc_ratingbar_material = 0x7f0802cb;
    public static final int abc_ratingbar_small_material = 0x7f0802cc;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0802cd;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0802ce;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0802cf;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0802d0;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f0802d1;
    public static final int abc_seekbar_thumb_material = 0x7f0802d2;
    public static final int abc_seekbar_tick_mark_material = 0x7f0802d3;
    public static final int abc_seekbar_track_material = 0x7f0802d4;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f0802d5;
    public static final int abc_spinner_textfield_background_material = 0x7f0802d6;
    public static final int abc_star_black_48dp = 0x7f0802d7;
    public static final int abc_star_half_black_48dp = 0x7f0802d8;
    public static final int abc_switch_thumb_material = 0x7f0802d9;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0802da;
    public static final int abc_tab_indicator_material = 0x7f0802db;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0802dc;
    public static final int abc_text_cursor_material = 0x7f0802dd;
    public static final int abc_text_select_handle_left_mtrl = 0x7f0802de;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f0802df;
    public static final int abc_text_select_handle_right_mtrl = 0x7f0802e0;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0802e1;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0802e2;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0802e3;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0802e4;
    public static final int abc_textfield_search_material = 0x7f0802e5;
    public static final int abc_vector_test = 0x7f0802e6;
    /**
     * The values jump here from 0x7f0802e6 (742 in the low bits) to 0x7f080329 (809), a gap of 67.
     * That leaves 66 values in between with no field in this class. Code that loops over a numeric
     * range of these ids would meet numbers that no name here resolves to.
     */
    public static final int avd_hide_password = 0x7f080329;
    public static final int avd_show_password = 0x7f08032a;
    public static final int btn_checkbox_checked_mtrl = 0x7f080364;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080365;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080366;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080367;
    /**
     * The value 0x7f080368 between the last checkbox entry and this one has no field here, so the
     * order of the names does not imply adjacent numbers.
     */
    public static final int btn_radio_off_mtrl = 0x7f080369;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08036a;
    public static final int btn_radio_on_mtrl = 0x7f08036b;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08036c;
    /**
     * The values jump again from 0x7f08036c to 0x7f0806cc, after which the next five names are
     * consecutive.
     */
    public static final int design_fab_background = 0x7f0806cc;
    public static final int design_ic_visibility = 0x7f0806cd;
    public static final int design_ic_visibility_off = 0x7f0806ce;
    public static final int design_password_eye = 0x7f0806cf;
    public static final int design_snackbar_background = 0x7f0806d0;
    /**
     * The two icons in this pair are far apart in value (0x78c and 0x7c8 in the low bits) although
     * they are adjacent in name order. The spacing between fields shows nothing about how the
     * numbers were assigned.
     */
    public static final int ic_clock_black_24dp = 0x7f08078c;
    public static final int ic_keyboard_black_24dp = 0x7f0807c8;
    public static final int ic_mtrl_checked_circle = 0x7f0807d9;
    public static final int ic_mtrl_chip_checked_black = 0x7f0807da;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0807db;
    public static final int ic_mtrl_chip_close_circle = 0x7f0807dc;
    public static final int material_cursor_drawable = 0x7f0808bb;
    public static final int material_ic_calendar_black_24dp = 0x7f0808bc;
    public static final int material_ic_clear_black_24dp = 0x7f0808bd;
    public static final int material_ic_edit_black_24dp = 0x7f0808be;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0808bf;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0808c0;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0808c1;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0808c2;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0808c3;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0808c4;
    /**
     * The mtrl_ entries break into short consecutive runs. For example, mtrl_ic_cancel is
     * 0x7f0808eb and mtrl_ic_error is 0x7f0808ef, so three values are skipped between them.
     */
    public static final int mtrl_dialog_background = 0x7f0808e7;
    public static final int mtrl_dropdown_arrow = 0x7f0808e8;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0808e9;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0808ea;
    public static final int mtrl_ic_cancel = 0x7f0808eb;
    public static final int mtrl_ic_error = 0x7f0808ef;
    public static final int mtrl_navigation_bar_item_background = 0x7f0808f1;
    public static final int mtrl_popupmenu_background = 0x7f0808f2;
    /**
     * From 0x7f0808f2 to 0x7f080900 the values skip thirteen numbers, and the next name then
     * follows immediately at 0x7f080901.
     */
    public static final int mtrl_tabs_default_indicator = 0x7f080900;
    public static final int navigation_empty_icon = 0x7f080901;
    /**
     * The notification entries are consecutive except for one gap: 0x7f080996 is followed by
     * 0x7f080999, leaving two values with no field here.
     */
    public static final int notification_action_background = 0x7f08098f;
    public static final int notification_bg = 0x7f080990;
    public static final int notification_bg_low = 0x7f080991;
    public static final int notification_bg_low_normal = 0x7f080992;
    public static final int notification_bg_low_pressed = 0x7f080993;
    public static final int notification_bg_normal = 0x7f080994;
    public static final int notification_bg_normal_pressed = 0x7f080995;
    public static final int notification_icon_background = 0x7f080996;
    public static final int notification_template_icon_bg = 0x7f080999;
    public static final int notification_template_icon_low_bg = 0x7f08099a;
    public static final int notification_tile_bg = 0x7f08099b;
    public static final int notify_panel_notification_icon_bg = 0x7f08099c;
    /**
     * The two tooltip frames close the table with the highest values, 0x7f080b4e and 0x7f080b4f.
     * Any new name that sorts after them alphabetically would take a value above 0x7f080b4f.
     */
    public static final int tooltip_frame_dark = 0x7f080b4e;
    public static final int tooltip_frame_light = 0x7f080b4f;

    /**
     * Being private, the constructor blocks instantiation from outside the class. The class
     * declares no instance members, so there is nothing to construct, and every field is reached
     * through the class name.
     */
    private R$drawable() {
    }
}
