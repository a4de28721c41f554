/*
 * Lists the drawable resource identifiers that Android code in this package uses to refer to its
 * images and drawables, as int constants named after each drawable. Nothing here loads, checks or
 * maps them; a caller reads a field such as R$drawable.add_bg and passes the int to whatever API
 * needs a drawable id. The values rise strictly from the first field to the last, with gaps, so
 * each name has its own distinct number.
 */
package com.oplus.note;

/**
 * Being final with a private constructor, the class can be neither subclassed nor instantiated, so
 * the only way to use it is through its static fields.
 */
public final class R$drawable {
    /**
     * Every field here is a public static final int set from a literal, which the Java language
     * treats as a constant variable: classes that read it may hold a copy of the number itself, so
     * a changed value only reaches them once they are rebuilt. These constants may also serve as
     * case labels in a switch, since they are compile-time constants and no two share a value.
     */
    public static final int add_bg = 0x7f0802e7;
    /**
     * Neighbouring ids are not consecutive: add_bg is 0x7f0802e7 and ai_collection_guid is
     * 0x7f080314, a jump of 0x2d (45). An id can therefore not be worked out by adding an offset
     * to another one; code must name the constant it wants.
     */
    public static final int ai_collection_guid = 0x7f080314;
    public static final int ai_setting_icon = 0x7f080317;
    public static final int ai_setting_normal = 0x7f080318;
    /**
     * The ai_setting_normal, ai_setting_select and ai_setting_selector entries (0x7f080318,
     * 0x7f080319, 0x7f08031b) are three separate ids with nothing here linking them. Code that
     * moves between these states has to name each constant itself.
     */
    public static final int ai_setting_select = 0x7f080319;
    public static final int ai_setting_select_icon = 0x7f08031a;
    public static final int ai_setting_selector = 0x7f08031b;
    public static final int aigc_menu_logo_black = 0x7f08031d;
    public static final int alarm_icon_new = 0x7f080326;
    public static final int back_arrow_normal = 0x7f08032b;
    public static final int background_transparent = 0x7f08032c;
    public static final int bg_aigc_panel_bottom_fade = 0x7f08032d;
    public static final int bg_aigc_panel_root = 0x7f08032e;
    public static final int bg_attachment = 0x7f08032f;
    public static final int bg_card_grid_item = 0x7f080330;
    public static final int bg_card_share_grid_item = 0x7f080331;
    public static final int bg_contact_name = 0x7f080332;
    public static final int bg_dark_share = 0x7f080335;
    public static final int bg_grid_bottom_item = 0x7f080336;
    public static final int bg_grid_bottom_item_highlight = 0x7f080337;
    public static final int bg_grid_item = 0x7f080338;
    public static final int bg_grid_item_corner = 0x7f080339;
    public static final int bg_grid_item_highlight = 0x7f08033a;
    public static final int bg_grid_item_mask = 0x7f08033b;
    public static final int bg_grid_middle_item = 0x7f08033c;
    public static final int bg_grid_middle_item_highlight = 0x7f08033d;
    public static final int bg_grid_tile_skin_item = 0x7f08033e;
    public static final int bg_grid_top_item = 0x7f08033f;
    public static final int bg_grid_top_item_highlight = 0x7f080340;
    public static final int bg_handpaint_pagenum = 0x7f080341;
    public static final int bg_light_share = 0x7f080343;
    public static final int bg_link_item = 0x7f080344;
    /**
     * The run of bg_ entries is not contiguous either: bg_link_item is 0x7f080344 and
     * bg_nlp_word_default is 0x7f08034b, so the ids between them belong to no field in this list.
     */
    public static final int bg_nlp_word_default = 0x7f08034b;
    public static final int bg_note_book_edit_big = 0x7f08034c;
    public static final int bg_note_book_edit_big_corner = 0x7f08034d;
    public static final int bg_note_widget_picture_count = 0x7f08034f;
    public static final int bg_oxygen_todo = 0x7f080351;
    public static final int bg_oxygen_todo_widget_list_item = 0x7f080352;
    public static final int bg_oxygen_todo_widget_whole = 0x7f080353;
    public static final int bg_preference = 0x7f080354;
    public static final int bg_preference_bottom = 0x7f080355;
    public static final int bg_preference_top = 0x7f080356;
    /**
     * Another gap of 4 lies here: bg_preference_top is 0x7f080356 and bg_todo_remind_time is
     * 0x7f08035a.
     */
    public static final int bg_todo_remind_time = 0x7f08035a;
    public static final int bg_todo_widget_setting_preview_default = 0x7f08035b;
    public static final int bg_todo_widget_whole = 0x7f08035c;
    public static final int bg_toolkit = 0x7f08035d;
    public static final int bg_toolkit_horizontal = 0x7f08035e;
    public static final int bg_voice_bar = 0x7f08035f;
    public static final int bg_voice_bar_normal = 0x7f080360;
    public static final int calendar_group_list_selector_item = 0x7f08036d;
    public static final int change_collect_expander_close_default = 0x7f080377;
    public static final int change_folder_expander_close_default = 0x7f080378;
    public static final int change_language_expander_close = 0x7f080379;
    /**
     * The color_menu_ic_ entries come as families of a base name plus _normal, _pressed and
     * sometimes _disabled or _all. Each is a distinct value, and this class offers no lookup from
     * one member of a family to another, so callers reference each state by name.
     */
    public static final int color_floating_button_icon_add = 0x7f0803a3;
    public static final int color_menu_ic_move = 0x7f0803ba;
    public static final int color_menu_ic_note = 0x7f0803be;
    public static final int color_menu_ic_note_normal = 0x7f0803bf;
    public static final int color_menu_ic_note_pressed = 0x7f0803c0;
    public static final int color_menu_ic_search = 0x7f0803da;
    public static final int color_menu_ic_search_disabled = 0x7f0803db;
    public static final int color_menu_ic_search_normal = 0x7f0803dc;
    public static final int color_menu_ic_search_pressed = 0x7f0803dd;
    public static final int color_menu_ic_todo = 0x7f0803e2;
    public static final int color_menu_ic_todo_all = 0x7f0803e3;
    public static final int color_menu_ic_todo_normal = 0x7f0803e4;
    public static final int color_menu_ic_todo_pressed = 0x7f0803e5;
    public static final int color_menu_ic_topped = 0x7f0803e6;
    public static final int color_menu_ic_un_topped = 0x7f0803e7;
    /**
     * Between color_speech_dlg_close at 0x7f0803fc and coui_close_cancel at 0x7f08044d there is a
     * gap of 0x51 (81), which again rules out deriving ids by position.
     */
    public static final int color_speech_dlg_close = 0x7f0803fc;
    public static final int coui_close_cancel = 0x7f08044d;
    public static final int coui_close_disable = 0x7f08044e;
    public static final int coui_close_normal = 0x7f08044f;
    public static final int coui_panel_guide_bg_large = 0x7f0804be;
    public static final int coui_popup_list_window_bg = 0x7f0804d6;
    public static final int coui_tab_navigation_view_bg = 0x7f08051c;
    public static final int create_event_time_background_selector = 0x7f080541;
    public static final int create_event_time_text_color_selector = 0x7f080542;
    public static final int desktop_menu_add = 0x7f0806d1;
    public static final int desktop_menu_voice = 0x7f0806d2;
    public static final int dragdrop_move_normal = 0x7f0806d7;
    public static final int drawer_notebook_shadow = 0x7f0806d8;
    public static final int empty_note = 0x7f0806fb;
    public static final int floating_menu_item_background_material = 0x7f080702;
    public static final int floating_popup_background = 0x7f080703;
    public static final int floating_popup_bg_text_select_color_picker = 0x7f080704;
    public static final int floating_popup_bg_text_select_color_picker_default = 0x7f080705;
    public static final int floating_popup_bg_text_select_color_picker_selected = 0x7f080706;
    public static final int floating_popup_bg_text_select_color_picker_selector = 0x7f080707;
    public static final int floating_popup_bg_text_select_main = 0x7f080708;
    public static final int floating_popup_bg_text_select_mark_btn_selector = 0x7f080709;
    /**
     * The floating_popup_ic_toolbar_text_select_ ids mostly run one after another, but not always:
     * fade_left is 0x7f08070f and fade_right is 0x7f080711, a step of 2. A loop that adds 1 from
     * the first of these would land on a value that matches no field here.
     */
    public static final int floating_popup_ic_toolbar_text_select_all_src = 0x7f08070a;
    public static final int floating_popup_ic_toolbar_text_select_close_src = 0x7f08070b;
    public static final int floating_popup_ic_toolbar_text_select_color_pick_angel_down_src = 0x7f08070c;
    public static final int floating_popup_ic_toolbar_text_select_color_pick_angel_up_src = 0x7f08070d;
    public static final int floating_popup_ic_toolbar_text_select_copy_src = 0x7f08070e;
    public static final int floating_popup_ic_toolbar_text_select_fade_left = 0x7f08070f;
    public static final int floating_popup_ic_toolbar_text_select_fade_right = 0x7f080711;
    public static final int floating_popup_ic_toolbar_text_select_mark_src = 0x7f080713;
    public static final int floating_popup_ic_toolbar_text_select_paste_src = 0x7f080714;
    public static final int floating_popup_ic_toolbar_text_select_save_src = 0x7f080715;
    public static final int floating_popup_ic_toolbar_text_select_search_src = 0x7f080716;
    public static final int floating_popup_ic_toolbar_text_select_share_src = 0x7f080717;
    public static final int folder_list_button_selector = 0x7f080718;
    /**
     * The fragment_note_view_iv_ entries come in _pad and _phone forms, and in plain, _selected
     * and _selector forms. They are all separate ids, and nothing in this class chooses between
     * the pad and phone forms, so that choice rests with the calling code.
     */
    public static final int fragment_note_view_iv_dot_matrix_pad = 0x7f080719;
    public static final int fragment_note_view_iv_dot_matrix_selected_pad = 0x7f08071a;
    public static final int fragment_note_view_iv_dot_matrix_selector_pad = 0x7f08071b;
    public static final int fragment_note_view_iv_dot_matrix_selector_phone = 0x7f08071c;
    public static final int fragment_note_view_iv_empty_pad = 0x7f08071d;
    public static final int fragment_note_view_iv_empty_selected_pad = 0x7f08071e;
    public static final int fragment_note_view_iv_empty_selector_pad = 0x7f08071f;
    public static final int fragment_note_view_iv_empty_selector_phone = 0x7f080720;
    public static final int fragment_note_view_iv_grid_pad = 0x7f080721;
    public static final int fragment_note_view_iv_grid_selected_pad = 0x7f080722;
    public static final int fragment_note_view_iv_grid_selector_pad = 0x7f080723;
    public static final int fragment_note_view_iv_grid_selector_phone = 0x7f080724;
    public static final int fragment_note_view_iv_horizontal_line_pad = 0x7f080725;
    public static final int fragment_note_view_iv_horizontal_line_selected_pad = 0x7f080726;
    public static final int fragment_note_view_iv_horizontal_line_selector_pad = 0x7f080727;
    public static final int fragment_note_view_iv_horizontal_line_selector_phone = 0x7f080728;
    public static final int fragment_note_view_iv_whiteboard_pad = 0x7f080729;
    public static final int fragment_note_view_iv_whiteboard_selected_pad = 0x7f08072a;
    public static final int fragment_note_view_iv_whiteboard_selector_pad = 0x7f08072b;
    public static final int fragment_note_view_iv_whiteboard_selector_phone = 0x7f08072c;
    public static final int fragment_note_view_skin_window_bg = 0x7f08072d;
    public static final int ft_avd_toarrow = 0x7f08072e;
    public static final int ft_avd_toarrow_animation = 0x7f08072f;
    public static final int ft_avd_tooverflow = 0x7f080730;
    public static final int ft_avd_tooverflow_animation = 0x7f080731;
    public static final int grid_skin_unselected_container = 0x7f080732;
    public static final int group_list_bg_bottom = 0x7f080733;
    public static final int group_list_bg_top = 0x7f080734;
    public static final int group_list_selector_item = 0x7f080735;
    public static final int group_list_selector_item_bottom = 0x7f080736;
    public static final int group_list_selector_item_top = 0x7f080737;
    /**
     * Each hand_paint_skin_ background has up to six related ids: the base name, _selected and
     * _selector, and _dark versions of all three. Only the constants exist here, with no table
     * linking a skin to its dark or selected form, so code that pairs them must list both names.
     */
    public static final int hand_paint_note_ic_add_page = 0x7f080738;
    public static final int hand_paint_skin_blackboard_selector = 0x7f080739;
    public static final int hand_paint_skin_dark_color = 0x7f08073a;
    public static final int hand_paint_skin_dark_color_selected = 0x7f08073b;
    public static final int hand_paint_skin_dark_color_selector = 0x7f08073c;
    public static final int hand_paint_skin_divider = 0x7f08073d;
    public static final int hand_paint_skin_dot_matrix = 0x7f08073e;
    public static final int hand_paint_skin_dot_matrix_dark = 0x7f08073f;
    public static final int hand_paint_skin_dot_matrix_dark_selected = 0x7f080740;
    public static final int hand_paint_skin_dot_matrix_dark_selector = 0x7f080741;
    public static final int hand_paint_skin_dot_matrix_selected = 0x7f080742;
    public static final int hand_paint_skin_dot_matrix_selector = 0x7f080743;
    public static final int hand_paint_skin_grid = 0x7f080744;
    public static final int hand_paint_skin_grid_dark = 0x7f080745;
    public static final int hand_paint_skin_grid_dark_selected = 0x7f080746;
    public static final int hand_paint_skin_grid_dark_selector = 0x7f080747;
    public static final int hand_paint_skin_grid_selected = 0x7f080748;
    public static final int hand_paint_skin_grid_selector = 0x7f080749;
    public static final int hand_paint_skin_horizontal_line = 0x7f08074a;
    public static final int hand_paint_skin_horizontal_line_dark = 0x7f08074b;
    public static final int hand_paint_skin_horizontal_line_dark_selected = 0x7f08074c;
    public static final int hand_paint_skin_horizontal_line_dark_selector = 0x7f08074d;
    public static final int hand_paint_skin_horizontal_line_selected = 0x7f08074e;
    public static final int hand_paint_skin_horizontal_line_selector = 0x7f08074f;
    public static final int hand_paint_skin_light_color = 0x7f080750;
    public static final int hand_paint_skin_light_color_selected = 0x7f080751;
    public static final int hand_paint_skin_light_color_selector = 0x7f080752;
    public static final int hand_paint_skin_whiteboard = 0x7f080753;
    public static final int hand_paint_skin_whiteboard_dark = 0x7f080754;
    public static final int hand_paint_skin_whiteboard_dark_selected = 0x7f080755;
    public static final int hand_paint_skin_whiteboard_dark_selector = 0x7f080756;
    public static final int hand_paint_skin_whiteboard_selected = 0x7f080757;
    public static final int hand_paint_skin_whiteboard_selector = 0x7f080758;
    public static final int hand_paint_skin_window_bg = 0x7f080759;
    /**
     * hand_paint_state_default and hand_paint_state_edit are the two state entries in this group,
     * at 0x7f08075a and 0x7f08075b.
     */
    public static final int hand_paint_state_default = 0x7f08075a;
    public static final int hand_paint_state_edit = 0x7f08075b;
    public static final int ic_add_card = 0x7f080760;
    public static final int ic_ai_create = 0x7f080761;
    /**
     * The numbers in ic_ai_create_14, ic_ai_create_14_solid and ic_ai_create_18 are just part of
     * the field names; the ids themselves (0x7f080762 to 0x7f080764) carry no size information.
     */
    public static final int ic_ai_create_14 = 0x7f080762;
    public static final int ic_ai_create_14_solid = 0x7f080763;
    public static final int ic_ai_create_18 = 0x7f080764;
    public static final int ic_appcard_note = 0x7f08076f;
    public static final int ic_appcard_note_overview = 0x7f080770;
    public static final int ic_appcard_todo_large_overview = 0x7f080772;
    public static final int ic_appcard_todo_middle_overview = 0x7f080774;
    public static final int ic_appwidget_note = 0x7f080775;
    public static final int ic_back_button = 0x7f08077a;
    public static final int ic_back_text_down = 0x7f08077b;
    public static final int ic_back_text_down_rtl = 0x7f08077c;
    public static final int ic_back_text_up = 0x7f08077d;
    public static final int ic_back_text_up_rtl = 0x7f08077e;
    public static final int ic_barcode_scan_line = 0x7f08077f;
    public static final int ic_cancel_third_log = 0x7f080786;
    public static final int ic_clear_reminder = 0x7f08078b;
    public static final int ic_close_special = 0x7f08078d;
    public static final int ic_copy_third_log = 0x7f08078e;
    public static final int ic_copy_third_log_disabled = 0x7f08078f;
    public static final int ic_delete_third_log = 0x7f080794;
    public static final int ic_delete_third_log_disabled = 0x7f080795;
    public static final int ic_distinguish_text = 0x7f080796;
    public static final int ic_done_group = 0x7f0807a8;
    public static final int ic_done_summary = 0x7f0807a9;
    public static final int ic_encrypted_notebook = 0x7f0807b1;
    public static final int ic_encrypted_small = 0x7f0807b2;
    public static final int ic_encrypted_small_solid = 0x7f0807b3;
    public static final int ic_gallery = 0x7f0807bf;
    public static final int ic_information = 0x7f0807c0;
    public static final int ic_information_special = 0x7f0807c1;
    public static final int ic_launcher_custom_size = 0x7f0807ca;
    public static final int ic_launcher_nearme_note = 0x7f0807cc;
    public static final int ic_link_default = 0x7f0807cd;
    public static final int ic_note_widget_picture_count = 0x7f0807de;
    public static final int ic_notification_extend = 0x7f0807df;
    public static final int ic_oplus_drawer = 0x7f0807e0;
    public static final int ic_oxygen_appwidget_note = 0x7f0807e1;
    public static final int ic_paint_complete = 0x7f0807e2;
    public static final int ic_paint_ouline_normal = 0x7f0807e3;
    public static final int ic_paint_ouline_press = 0x7f0807e4;
    public static final int ic_paint_redo = 0x7f0807e5;
    public static final int ic_paint_undo = 0x7f0807e6;
    public static final int ic_re_generate_icon = 0x7f0807e9;
    public static final int ic_retry_icon = 0x7f0807ea;
    public static final int ic_return_back = 0x7f0807eb;
    public static final int ic_share_third_log = 0x7f080800;
    public static final int ic_share_third_log_disabled = 0x7f080801;
    public static final int ic_shrink = 0x7f080802;
    public static final int ic_split_screen = 0x7f080803;
    public static final int ic_stop_generating = 0x7f080805;
    /**
     * The ic_voice_ entries split into _detail, _playing and _start families. Only the detail and
     * start families have a _disable entry; there is no ic_voice_playing_disable here, so code
     * that wants a disabled form for every family has to deal with that missing name.
     */
    public static final int ic_voice_detail = 0x7f08081f;
    public static final int ic_voice_detail_disable = 0x7f080820;
    public static final int ic_voice_detail_normal = 0x7f080821;
    public static final int ic_voice_detail_pressed = 0x7f080822;
    public static final int ic_voice_playing = 0x7f080823;
    public static final int ic_voice_playing_normal = 0x7f080824;
    public static final int ic_voice_playing_pressed = 0x7f080825;
    public static final int ic_voice_start = 0x7f080826;
    public static final int ic_voice_start_disable = 0x7f080827;
    public static final int ic_voice_start_normal = 0x7f080828;
    public static final int ic_voice_start_pressed = 0x7f080829;
    /**
     * The icon_ run sorts after the ic_ run, but both share the same id range, so the prefix says
     * nothing about which part of the range a name falls in.
     */
    public static final int icon_cloud = 0x7f080831;
    public static final int icon_detail_collapse = 0x7f080833;
    public static final int icon_diff_version = 0x7f080834;
    public static final int icon_doc_blue = 0x7f080835;
    public static final int icon_external_audio_default = 0x7f080836;
    public static final int icon_icp_arrow = 0x7f080837;
    public static final int icon_mark_more = 0x7f080839;
    public static final int icon_note_list_notebook = 0x7f08083a;
    public static final int icon_pic_mark_new = 0x7f08083e;
    public static final int icon_todo_edit = 0x7f08084f;
    public static final int icon_todo_force_remind = 0x7f080850;
    public static final int icon_todo_force_remind_expired = 0x7f080851;
    public static final int icon_todo_force_remind_expired_for_widget = 0x7f080852;
    public static final int icon_todo_force_remind_for_widget = 0x7f080853;
    public static final int img_add_note_book = 0x7f080857;
    public static final int img_kit_select_app_chrome = 0x7f080878;
    public static final int img_kit_select_app_gemini = 0x7f080879;
    public static final int large_main_button_bg = 0x7f08089a;
    public static final int left_mask_layer = 0x7f0808a9;
    public static final int mark_round_rect_bg = 0x7f0808ba;
    public static final int menu_build_new_note_disable_icon = 0x7f0808c6;
    public static final int menu_build_new_note_enable_icon = 0x7f0808c7;
    public static final int menu_build_new_note_icon_selector = 0x7f0808c8;
    /**
     * The third_log menu entries (menu_ic_copy_third_log, menu_ic_delete_third_log,
     * menu_ic_share_third_log) are distinct from the ic_ third_log ids listed above, so the two
     * sets cannot be swapped for each other by value.
     */
    public static final int menu_ic_copy_third_log = 0x7f0808c9;
    public static final int menu_ic_delete_third_log = 0x7f0808ca;
    public static final int menu_ic_share = 0x7f0808d5;
    public static final int menu_ic_share_disable = 0x7f0808d6;
    public static final int menu_ic_share_third_log = 0x7f0808d7;
    public static final int network_exception = 0x7f080902;
    public static final int next_disable = 0x7f080903;
    public static final int next_enable = 0x7f080904;
    public static final int no_connection = 0x7f080905;
    public static final int no_permission = 0x7f080906;
    public static final int note_bg_notify_info = 0x7f080909;
    public static final int note_book_entrance_icon = 0x7f08090a;
    public static final int note_card_background = 0x7f08090b;
    public static final int note_card_fingerprint = 0x7f08090c;
    public static final int note_card_notebook_icon = 0x7f08090d;
    public static final int note_card_title_background = 0x7f08090e;
    public static final int note_card_title_layout_background = 0x7f08090f;
    public static final int note_cloud_error_icon = 0x7f080910;
    public static final int note_cloud_icon = 0x7f080911;
    public static final int note_cloud_tips_icon = 0x7f080912;
    public static final int note_color_menu_ic_add_disabled = 0x7f080913;
    public static final int note_color_menu_ic_recover = 0x7f080914;
    public static final int note_detail_todo_checked_off = 0x7f080915;
    public static final int note_detail_todo_checked_off_night = 0x7f080916;
    public static final int note_detail_todo_checked_on = 0x7f080917;
    public static final int note_detail_twopane_back = 0x7f080918;
    public static final int note_folder_list_selector_background_disabled = 0x7f080919;
    public static final int note_folder_list_selector_background_transition = 0x7f08091a;
    public static final int note_has_file_icon = 0x7f08091b;
    public static final int note_has_file_icon_solid = 0x7f08091c;
    public static final int note_list_topped = 0x7f08095a;
    public static final int note_list_topped_solid = 0x7f08095b;
    public static final int note_menu_ic_add = 0x7f08095c;
    public static final int note_move_item_disabled = 0x7f08095d;
    public static final int note_move_item_normal = 0x7f08095e;
    public static final int note_pop_window_menu_bg_with_shadow = 0x7f08095f;
    public static final int note_recover_item_disabled = 0x7f080960;
    public static final int note_recover_item_normal = 0x7f080961;
    public static final int note_recover_item_pressed = 0x7f080962;
    public static final int note_remind_time_icon = 0x7f080963;
    public static final int note_remind_time_icon_solid = 0x7f080964;
    public static final int note_todo_bg_item_complete = 0x7f080965;
    public static final int note_todo_bg_item_uncomplete = 0x7f080966;
    public static final int note_todo_checked_off = 0x7f080967;
    public static final int note_todo_checked_off_widget = 0x7f080968;
    public static final int note_todo_checked_on = 0x7f080969;
    public static final int note_todo_checked_on_widget = 0x7f08096a;
    public static final int note_todo_remind_icon = 0x7f08096b;
    public static final int note_toolbar_menu_bg = 0x7f08096c;
    public static final int note_topped_item_disabled = 0x7f08096d;
    public static final int note_topped_item_normal = 0x7f08096e;
    public static final int note_un_topped_item_disabled = 0x7f08096f;
    public static final int note_un_topped_item_normal = 0x7f080970;
    public static final int note_un_topped_item_pressed = 0x7f080971;
    public static final int note_view_edit_notebook_foreground = 0x7f080972;
    /**
     * The online_skin_ numbers in these names are 1, 2, 3, 5, 6, 7 and 8, with no 4, and only
     * skins 1, 3, 7 and 8 have a _share_content_bg entry, while only skin 2 has _top_extra_bg.
     * Code that builds a name from a skin number therefore has to cope with names that are not
     * present.
     */
    public static final int online_skin_1_edit_content_bg = 0x7f08099f;
    public static final int online_skin_1_share_content_bg = 0x7f0809a0;
    public static final int online_skin_2_edit_content_bg = 0x7f0809a1;
    public static final int online_skin_2_top_extra_bg = 0x7f0809a2;
    public static final int online_skin_3_edit_content_bg = 0x7f0809a3;
    public static final int online_skin_3_share_content_bg = 0x7f0809a4;
    public static final int online_skin_5_edit_content_bg = 0x7f0809a5;
    public static final int online_skin_6_edit_content_bg = 0x7f0809a6;
    public static final int online_skin_7_edit_content_bg = 0x7f0809a7;
    public static final int online_skin_7_share_content_bg = 0x7f0809a8;
    public static final int online_skin_8_edit_content_bg = 0x7f0809a9;
    public static final int online_skin_8_share_content_bg = 0x7f0809aa;
    public static final int oplus_guide_img_1 = 0x7f0809ab;
    public static final int overlay_icon = 0x7f0809ac;
    public static final int oxygen_add_note_todo = 0x7f0809ad;
    public static final int oxygen_note_todo_checked = 0x7f0809ae;
    public static final int oxygen_note_todo_unchecked = 0x7f0809af;
    public static final int oxygenos_setting = 0x7f0809b0;
    public static final int paint_eraser = 0x7f0809cf;
    public static final int paint_extra_normal = 0x7f0809d0;
    public static final int paint_extra_select = 0x7f0809d1;
    public static final int paint_extra_selector = 0x7f0809d2;
    public static final int paint_fountainpen = 0x7f0809d3;
    public static final int paint_fountainpen_color = 0x7f0809d4;
    public static final int paint_ic_ballpen = 0x7f0809d5;
    public static final int paint_ic_eraser = 0x7f0809d6;
    public static final int paint_ic_fountainpen = 0x7f0809d7;
    public static final int paint_ic_lasso = 0x7f0809d8;
    public static final int paint_ic_marker = 0x7f0809d9;
    public static final int paint_ic_pencil = 0x7f0809da;
    public static final int paint_ic_pick_color = 0x7f0809db;
    /**
     * Within each stroke family the five ids are consecutive: paint_ic_stroke_ballpen_1 through _5
     * run from 0x7f0809dc to 0x7f0809e0. The same holds for the eraser, fountainpen, marker and
     * pencil families, but it does not hold across the whole file, so listing the five constants
     * explicitly still works even if numbering changes.
     */
    public static final int paint_ic_stroke_ballpen_1 = 0x7f0809dc;
    public static final int paint_ic_stroke_ballpen_2 = 0x7f0809dd;
    public static final int paint_ic_stroke_ballpen_3 = 0x7f0809de;
    public static final int paint_ic_stroke_ballpen_4 = 0x7f0809df;
    public static final int paint_ic_stroke_ballpen_5 = 0x7f0809e0;
    public static final int paint_ic_stroke_eraser_1 = 0x7f0809e1;
    public static final int paint_ic_stroke_eraser_2 = 0x7f0809e2;
    public static final int paint_ic_stroke_eraser_3 = 0x7f0809e3;
    public static final int paint_ic_stroke_eraser_4 = 0x7f0809e4;
    public static final int paint_ic_stroke_eraser_5 = 0x7f0809e5;
    /**
     * The two foreground entries (0x7f0809e6 and 0x7f0809e7) sit between the eraser and
     * fountainpen families, which is why fountainpen_1 starts at 0x7f0809e8 rather than just after
     * eraser_5 at 0x7f0809e5.
     */
    public static final int paint_ic_stroke_foreground = 0x7f0809e6;
    public static final int paint_ic_stroke_foreground_checked = 0x7f0809e7;
    public static final int paint_ic_stroke_fountainpen_1 = 0x7f0809e8;
    public static final int paint_ic_stroke_fountainpen_2 = 0x7f0809e9;
    public static final int paint_ic_stroke_fountainpen_3 = 0x7f0809ea;
    public static final int paint_ic_stroke_fountainpen_4 = 0x7f0809eb;
    public static final int paint_ic_stroke_fountainpen_5 = 0x7f0809ec;
    public static final int paint_ic_stroke_marker_1 = 0x7f0809ed;
    public static final int paint_ic_stroke_marker_2 = 0x7f0809ee;
    public static final int paint_ic_stroke_marker_3 = 0x7f0809ef;
    public static final int paint_ic_stroke_marker_4 = 0x7f0809f0;
    public static final int paint_ic_stroke_marker_5 = 0x7f0809f1;
    public static final int paint_ic_stroke_pencil_1 = 0x7f0809f2;
    public static final int paint_ic_stroke_pencil_2 = 0x7f0809f3;
    public static final int paint_ic_stroke_pencil_3 = 0x7f0809f4;
    public static final int paint_ic_stroke_pencil_4 = 0x7f0809f5;
    public static final int paint_ic_stroke_pencil_5 = 0x7f0809f6;
    public static final int paint_lasso = 0x7f0809f7;
    public static final int paint_marker = 0x7f0809f8;
    /**
     * paint_marker_color1 to color3 are consecutive, at 0x7f0809f9 to 0x7f0809fb, but paint_pencil
     * is 0x7f0809fd, so the next id after color3 does not belong to paint_pencil.
     */
    public static final int paint_marker_color1 = 0x7f0809f9;
    public static final int paint_marker_color2 = 0x7f0809fa;
    public static final int paint_marker_color3 = 0x7f0809fb;
    public static final int paint_pencil = 0x7f0809fd;
    public static final int paint_pencil_color = 0x7f0809fe;
    public static final int paint_pick_color_background = 0x7f0809ff;
    public static final int paint_pick_color_shadow = 0x7f080a00;
    public static final int paint_scale_bg_shadow = 0x7f080a01;
    public static final int paint_seekbar_bg = 0x7f080a02;
    public static final int paint_seekbar_bg_primary_layer = 0x7f080a03;
    public static final int paint_seekbar_popup_bg = 0x7f080a04;
    public static final int paint_seekbar_popup_indicator = 0x7f080a05;
    public static final int paint_seekbar_thumb = 0x7f080a06;
    public static final int paint_shape_top_tips = 0x7f080a09;
    public static final int paint_signpen = 0x7f080a0a;
    public static final int paint_signpen_color = 0x7f080a0b;
    public static final int paint_stroke_foreground_selector = 0x7f080a0c;
    public static final int paint_stylus_set = 0x7f080a0d;
    public static final int pb_ic_default_photo = 0x7f080a1a;
    public static final int picture_normal = 0x7f080a1b;
    public static final int picture_select = 0x7f080a1c;
    public static final int picture_selector = 0x7f080a1d;
    public static final int player_icon = 0x7f080a1e;
    public static final int popup_bg = 0x7f080a23;
    public static final int previous_disable = 0x7f080a25;
    public static final int previous_enable = 0x7f080a26;
    public static final int progress_bar = 0x7f080a27;
    public static final int recognize_pic = 0x7f080a29;
    public static final int recognize_word = 0x7f080a2c;
    public static final int recorder_bg = 0x7f080a2e;
    public static final int recorder_loading = 0x7f080a2f;
    public static final int recorder_pause_button = 0x7f080a30;
    public static final int recorder_play_button = 0x7f080a31;
    public static final int recorder_stop_button = 0x7f080a32;
    public static final int returnback_bg = 0x7f080a34;
    public static final int rich_text_format_menu_item_bg = 0x7f080a3c;
    public static final int rich_text_format_menu_item_bg_selector = 0x7f080a3d;
    public static final int rich_text_format_menu_item_bg_unchecked = 0x7f080a3e;
    public static final int rich_text_format_menu_item_enter_icon = 0x7f080a3f;
    public static final int rich_text_menu_item_album_icon = 0x7f080a40;
    public static final int rich_text_menu_item_align_center_icon = 0x7f080a41;
    public static final int rich_text_menu_item_align_left_icon = 0x7f080a42;
    public static final int rich_text_menu_item_align_right_icon = 0x7f080a43;
    public static final int rich_text_menu_item_anno_icon = 0x7f080a44;
    public static final int rich_text_menu_item_body_icon = 0x7f080a45;
    public static final int rich_text_menu_item_bullet_icon = 0x7f080a46;
    public static final int rich_text_menu_item_decrease_indent_icon = 0x7f080a47;
    public static final int rich_text_menu_item_divider_icon = 0x7f080a48;
    public static final int rich_text_menu_item_file_icon = 0x7f080a49;
    public static final int rich_text_menu_item_increase_indent_icon = 0x7f080a4a;
    public static final int rich_text_menu_item_number_icon = 0x7f080a4b;
    public static final int rich_text_menu_item_paint_entry_icon = 0x7f080a4c;
    public static final int rich_text_menu_item_scan_doc_icon = 0x7f080a4d;
    public static final int rich_text_menu_item_scan_ocr_icon = 0x7f080a4e;
    public static final int rich_text_menu_item_smalltitle_icon = 0x7f080a4f;
    public static final int rich_text_menu_item_subtitle_icon = 0x7f080a50;
    public static final int rich_text_menu_item_table_icon = 0x7f080a51;
    public static final int rich_text_menu_item_take_photo_icon = 0x7f080a52;
    public static final int rich_text_menu_item_take_video_icon = 0x7f080a53;
    public static final int rich_text_menu_item_title_icon = 0x7f080a54;
    public static final int rich_text_menu_item_todo_icon = 0x7f080a55;
    public static final int right_arrow_rtl = 0x7f080a56;
    public static final int right_mask_layer = 0x7f080a59;
    public static final int ripple_drawer_edit = 0x7f080a5c;
    public static final int ripple_toolbar_menu_bg = 0x7f080a5d;
    public static final int save_img_to_local = 0x7f080a5f;
    public static final int screen_on_icon = 0x7f080a60;
    public static final int screenshot = 0x7f080a61;
    public static final int server_exception = 0x7f080a63;
    public static final int setting_normal = 0x7f080a64;
    public static final int setting_select = 0x7f080a65;
    /**
     * shape_, text_, picture_, setting_ and ai_setting_ each use a normal and a select name, and
     * most add a selector, but setting_ has no setting_selector entry here.
     */
    public static final int shape_normal = 0x7f080a6b;
    public static final int shape_select = 0x7f080a6c;
    public static final int shape_selector = 0x7f080a6d;
    public static final int shape_top_tips = 0x7f080a6e;
    public static final int share_bg_repeat_dark = 0x7f080a6f;
    public static final int share_bg_repeat_light = 0x7f080a70;
    public static final int share_box_stroke_bg = 0x7f080a71;
    public static final int share_progress_bg = 0x7f080a72;
    public static final int skin_color_foreground = 0x7f080a73;
    public static final int skin_color_unselected_container = 0x7f080a74;
    public static final int skin_grid_dot = 0x7f080a75;
    public static final int skin_grid_line_vector = 0x7f080a76;
    public static final int skin_horizon_line = 0x7f080a77;
    public static final int skin_mask = 0x7f080a78;
    public static final int skin_panel_download_icon = 0x7f080a79;
    public static final int skin_preview_background = 0x7f080a7a;
    public static final int skin_preview_background_shape = 0x7f080a7b;
    public static final int skin_preview_load_error = 0x7f080a7c;
    public static final int skin_special_white_color_foreground = 0x7f080a7d;
    public static final int skin_spotlight_pure_color = 0x7f080a7e;
    public static final int skin_unselected_container = 0x7f080a80;
    public static final int snackbar_icon_failed = 0x7f080a81;
    public static final int snackbar_icon_success = 0x7f080a82;
    /**
     * speech_mark_list comes with _disable, _normal and _pressed forms, each a separate value from
     * 0x7f080a87 to 0x7f080a8a.
     */
    public static final int speech_mark_dialog = 0x7f080a85;
    public static final int speech_mark_dialog_background = 0x7f080a86;
    public static final int speech_mark_list = 0x7f080a87;
    public static final int speech_mark_list_disable = 0x7f080a88;
    public static final int speech_mark_list_normal = 0x7f080a89;
    public static final int speech_mark_list_pressed = 0x7f080a8a;
    public static final int speech_mm_mark_center = 0x7f080a8b;
    public static final int sub_control_item_bg_radius_23 = 0x7f080a8e;
    public static final int text_normal = 0x7f080ac1;
    public static final int text_ocr = 0x7f080ac2;
    public static final int text_ocr_dark = 0x7f080ac3;
    public static final int text_select = 0x7f080ac5;
    public static final int text_selector = 0x7f080ac6;
    public static final int todo_card_add = 0x7f080acc;
    public static final int todo_card_agree_privacy_large = 0x7f080acd;
    public static final int todo_card_expired = 0x7f080acf;
    public static final int todo_card_fingerprint = 0x7f080ad0;
    public static final int todo_card_icon = 0x7f080ad1;
    public static final int todo_card_item_bg = 0x7f080ad2;
    public static final int todo_card_no_todo = 0x7f080ad3;
    public static final int todo_card_radio_checked_off = 0x7f080ad4;
    public static final int todo_card_radio_checked_on = 0x7f080ad5;
    public static final int todo_card_radiobox_checked = 0x7f080ad6;
    public static final int todo_card_tile_background = 0x7f080ad7;
    public static final int todo_checkbox = 0x7f080ad8;
    public static final int todo_dialog_content_bg = 0x7f080ada;
    public static final int todo_dialog_guide_bg = 0x7f080adb;
    public static final int todo_middle_card_fingerprint = 0x7f080add;
    public static final int todo_note_guide_bg = 0x7f080ade;
    public static final int todo_offline_arrow = 0x7f080adf;
    public static final int todo_offline_calendar_icon = 0x7f080ae0;
    public static final int todo_offline_round_bg = 0x7f080ae1;
    public static final int todo_panel_content_bg = 0x7f080ae2;
    public static final int todo_widget_add = 0x7f080ae3;
    public static final int todo_widget_setting = 0x7f080ae4;
    public static final int two_dir_arrow = 0x7f080b53;
    public static final int video_placeholder = 0x7f080b54;
    public static final int view_privacy = 0x7f080b55;
    public static final int voice_close = 0x7f080b57;
    public static final int voice_close_normal = 0x7f080b58;
    public static final int voice_close_pressed = 0x7f080b59;
    public static final int webview_todo_checked_off = 0x7f080b5a;
    public static final int webview_todo_checked_on = 0x7f080b5b;
    public static final int widget_card_load = 0x7f080b5c;
    public static final int widget_list_thumb = 0x7f080b5d;
    /**
     * yellow_button_bg, at 0x7f080b5e, is the largest id in this class, since the values rise from
     * top to bottom.
     */
    public static final int yellow_button_bg = 0x7f080b5e;

    /**
     * Private, with an empty body, so no instance of this class can be created outside it.
     */
    private R$drawable() {
    }
}
