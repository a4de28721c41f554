package com.oplus.note;

/** First-party R class. */
public final class R {
  private R() {}

  public static final class interpolator {
    private interpolator() {}

    public static final int ft_avd_toarrow_animation_interpolator_0 = 0x7f0c0007;

    public static final int ft_avd_toarrow_animation_interpolator_1 = 0x7f0c0008;

    public static final int ft_avd_toarrow_animation_interpolator_2 = 0x7f0c0009;

    public static final int ft_avd_toarrow_animation_interpolator_3 = 0x7f0c000a;

    public static final int ft_avd_toarrow_animation_interpolator_4 = 0x7f0c000b;

    public static final int ft_avd_toarrow_animation_interpolator_5 = 0x7f0c000c;

    public static final int ft_avd_toarrow_animation_interpolator_6 = 0x7f0c000d;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_bind_service = 0x7f0d0020;

    public static final int activity_crop = 0x7f0d0021;

    public static final int activity_export_pdf = 0x7f0d0024;

    public static final int activity_hand_paint = 0x7f0d0025;

    public static final int activity_new_paint = 0x7f0d0027;

    public static final int activity_note_view_rich_edit = 0x7f0d0028;

    public static final int activity_privacy_policy = 0x7f0d0029;

    public static final int activity_quick_list = 0x7f0d002a;

    public static final int activity_setting = 0x7f0d002b;

    public static final int activity_setting_about = 0x7f0d002c;

    public static final int activity_setting_information = 0x7f0d002d;

    public static final int activity_setting_privacy = 0x7f0d002e;

    public static final int activity_setting_sync_switch = 0x7f0d002f;

    public static final int activity_share = 0x7f0d0030;

    public static final int activity_thirdlog = 0x7f0d0032;

    public static final int activity_todo_offline_info = 0x7f0d0035;

    public static final int activity_touch_share_receive = 0x7f0d0036;

    public static final int activity_user_information_list = 0x7f0d0037;

    public static final int aigc_preference_item = 0x7f0d0047;

    public static final int base_popup_window_content_anim_two = 0x7f0d004b;

    public static final int big_model_info_layout = 0x7f0d004c;

    public static final int color_os_logo = 0x7f0d0062;

    public static final int color_preference_header = 0x7f0d0063;

    public static final int color_preference_list_fragment = 0x7f0d0064;

    public static final int combined_card_loading_layout = 0x7f0d0065;

    public static final int content_search_result_layout = 0x7f0d0066;

    public static final int coui_self_define_bottom_assignment_alertdialog_layout = 0x7f0d00ff;

    public static final int coui_single_edit_bottom_alert_dialog_layout = 0x7f0d0100;

    public static final int demo_seekbar_popup = 0x7f0d0132;

    public static final int dialog_cloud_sync_error = 0x7f0d0142;

    public static final int dialog_end_repeat = 0x7f0d0143;

    public static final int dialog_hand_paint_note = 0x7f0d0144;

    public static final int dialog_kit_select_app = 0x7f0d0145;

    public static final int dialog_progress = 0x7f0d0147;

    public static final int dialog_reminder_info = 0x7f0d0148;

    public static final int dialog_set_reminder_time = 0x7f0d0149;

    public static final int dialog_set_reminder_time_todo = 0x7f0d014a;

    public static final int dialog_share_error_retry = 0x7f0d014b;

    public static final int dialog_skin_preview = 0x7f0d014c;

    public static final int drawshadow_item_layout = 0x7f0d014e;

    public static final int floating_popup_container = 0x7f0d0159;

    public static final int floating_popup_menu_button = 0x7f0d015a;

    public static final int floating_popup_menu_text_select_button = 0x7f0d015e;

    public static final int floating_popup_menu_text_select_color_pick_text_bg = 0x7f0d015f;

    public static final int floating_popup_menu_text_select_color_pick_text_color = 0x7f0d0160;

    public static final int floating_popup_menu_text_select_color_pick_text_line = 0x7f0d0161;

    public static final int floating_popup_menu_text_select_main = 0x7f0d0162;

    public static final int floating_popup_menu_text_select_mark = 0x7f0d0163;

    public static final int floating_popup_overflow_button = 0x7f0d0164;

    public static final int floating_popup_text_select_container = 0x7f0d0165;

    public static final int floating_popup_todo_guide = 0x7f0d0166;

    public static final int fragment_ai_speech_recorder = 0x7f0d0167;

    public static final int fragment_hand_paint = 0x7f0d0168;

    public static final int fragment_hand_paint_skin_window = 0x7f0d0169;

    public static final int fragment_hand_paint_skin_window_normal = 0x7f0d016a;

    public static final int fragment_hand_paint_skin_window_small = 0x7f0d016b;

    public static final int fragment_hand_paint_toolbar = 0x7f0d016c;

    public static final int fragment_main = 0x7f0d016d;

    public static final int fragment_mark_list = 0x7f0d016e;

    public static final int fragment_new_paint = 0x7f0d016f;

    public static final int fragment_note_view_edit_error_des = 0x7f0d0172;

    public static final int fragment_note_view_edit_fake_current_screen = 0x7f0d0173;

    public static final int fragment_note_view_edit_fold_error_des = 0x7f0d0174;

    public static final int fragment_note_view_edit_note_detail_mask = 0x7f0d0175;

    public static final int fragment_note_view_edit_note_parent_mask = 0x7f0d0176;

    public static final int fragment_note_view_skin_window_container = 0x7f0d0177;

    public static final int fragment_note_view_skin_window_pad = 0x7f0d0178;

    public static final int fragment_note_view_skin_window_phone = 0x7f0d0179;

    public static final int fragment_paint_note_tips = 0x7f0d017a;

    public static final int fragment_share_list = 0x7f0d017b;

    public static final int fragment_thirdlog_detail = 0x7f0d017d;

    public static final int fragment_todo_list = 0x7f0d017e;

    public static final int fragment_todo_modal = 0x7f0d017f;

    public static final int fragment_wv_note_cover_paint_view_edit = 0x7f0d0180;

    public static final int fragment_wv_note_cover_paint_view_edit_fold = 0x7f0d0181;

    public static final int fragment_wv_note_cover_paint_view_edit_pad = 0x7f0d0182;

    public static final int fragment_wv_note_cover_paint_view_edit_phone = 0x7f0d0183;

    public static final int fragment_wv_note_view_edit = 0x7f0d0184;

    public static final int fragment_wv_note_view_edit_fold = 0x7f0d0185;

    public static final int fragment_wv_note_view_edit_pad = 0x7f0d0186;

    public static final int fragment_wv_note_view_edit_phone = 0x7f0d0187;

    public static final int full_page_statement_normal = 0x7f0d0188;

    public static final int grid_item_note = 0x7f0d0189;

    public static final int grid_item_note_realme = 0x7f0d018a;

    public static final int grid_item_note_share = 0x7f0d018b;

    public static final int grid_item_people_name = 0x7f0d018c;

    public static final int grid_item_speech_footer = 0x7f0d018d;

    public static final int hand_paint_page_num_overlay = 0x7f0d0190;

    public static final int hand_paint_title_rename_alert_dialog_layout = 0x7f0d0191;

    public static final int intelligent_seekbar = 0x7f0d0195;

    public static final int item_attr_title = 0x7f0d0196;

    public static final int item_doc_summary_layout = 0x7f0d0197;

    public static final int item_hand_paint = 0x7f0d0199;

    public static final int item_hand_paint_choose_item = 0x7f0d019a;

    public static final int item_hand_paint_more = 0x7f0d019b;

    public static final int item_hand_paint_note_default = 0x7f0d019c;

    public static final int item_hand_paint_note_large = 0x7f0d019d;

    public static final int item_hand_paint_note_small = 0x7f0d019e;

    public static final int item_mark_list = 0x7f0d01a0;

    public static final int item_note_book_sync_switch = 0x7f0d01a1;

    public static final int item_note_folder_header = 0x7f0d01a2;

    public static final int item_note_search = 0x7f0d01a3;

    public static final int item_note_search_aiask = 0x7f0d01a4;

    public static final int item_note_search_attachment = 0x7f0d01a5;

    public static final int item_note_search_title = 0x7f0d01a6;

    public static final int item_note_search_web_note = 0x7f0d01a7;

    public static final int item_note_time = 0x7f0d01a8;

    public static final int item_note_time_image = 0x7f0d01a9;

    public static final int item_rich_note_hint_ocr_text = 0x7f0d01ad;

    public static final int item_rich_note_hint_text = 0x7f0d01ae;

    public static final int item_rich_note_text = 0x7f0d01af;

    public static final int item_rich_note_title = 0x7f0d01b0;

    public static final int item_third_log = 0x7f0d01b2;

    public static final int item_third_log_error_header = 0x7f0d01b3;

    public static final int item_third_log_image = 0x7f0d01b4;

    public static final int layout_about_header = 0x7f0d01b6;

    public static final int layout_aigc_bottom_preference = 0x7f0d01b7;

    public static final int layout_aigc_error_state = 0x7f0d01b8;

    public static final int layout_aigc_step_menu = 0x7f0d01b9;

    public static final int layout_audio_player_panel = 0x7f0d01bc;

    public static final int layout_center_toolbar_normal_btns_pad = 0x7f0d01bd;

    public static final int layout_center_toolbar_table_btns_pad = 0x7f0d01be;

    public static final int layout_cloud_sync_tip_item = 0x7f0d01bf;

    public static final int layout_head_two_preference = 0x7f0d01c2;

    public static final int layout_icp_license = 0x7f0d01c3;

    public static final int layout_information_header = 0x7f0d01c4;

    public static final int layout_main_end_container = 0x7f0d01c5;

    public static final int layout_menu_table_bold = 0x7f0d01c6;

    public static final int layout_menu_table_color = 0x7f0d01c7;

    public static final int layout_menu_table_italic = 0x7f0d01c8;

    public static final int layout_menu_table_strikethrough = 0x7f0d01c9;

    public static final int layout_menu_table_underline = 0x7f0d01ca;

    public static final int layout_notify_info = 0x7f0d01cc;

    public static final int layout_paint_border_anim_view = 0x7f0d01cd;

    public static final int layout_paint_btn_back_button = 0x7f0d01ce;

    public static final int layout_paint_btn_back_imageview = 0x7f0d01cf;

    public static final int layout_paint_handle_container = 0x7f0d01d0;

    public static final int layout_paint_stroke_seeker = 0x7f0d01d1;

    public static final int layout_paint_toolbar_btns_bottom = 0x7f0d01d2;

    public static final int layout_paint_toolbar_btns_top = 0x7f0d01d3;

    public static final int layout_pop_menu = 0x7f0d01d4;

    public static final int layout_pop_paste = 0x7f0d01d5;

    public static final int layout_pop_return = 0x7f0d01d6;

    public static final int layout_pop_rotate = 0x7f0d01d7;

    public static final int layout_pop_scale = 0x7f0d01d8;

    public static final int layout_pop_stylus = 0x7f0d01d9;

    public static final int layout_pop_zoom = 0x7f0d01da;

    public static final int layout_seamless_transition_image = 0x7f0d01dc;

    public static final int layout_space = 0x7f0d01de;

    public static final int logo_original = 0x7f0d01e4;

    public static final int main_activity_2 = 0x7f0d01ea;

    public static final int menu_cancel = 0x7f0d01f9;

    public static final int menu_close = 0x7f0d01fa;

    public static final int menu_language = 0x7f0d01fb;

    public static final int new_hand_paint_long_press_item = 0x7f0d021f;

    public static final int new_hand_paint_long_press_pop = 0x7f0d0220;

    public static final int nlp_text_item = 0x7f0d0221;

    public static final int note_book_label = 0x7f0d0222;

    public static final int note_book_label_item = 0x7f0d0223;

    public static final int note_book_label_item_entrance = 0x7f0d0224;

    public static final int note_bottom_menu = 0x7f0d0225;

    public static final int note_detail_fragment = 0x7f0d0226;

    public static final int note_fragment = 0x7f0d0227;

    public static final int note_item_other = 0x7f0d0228;

    public static final int note_item_topped = 0x7f0d0229;

    public static final int note_list_fragment = 0x7f0d022a;

    public static final int note_paint_long_press_item = 0x7f0d022b;

    public static final int note_paint_long_press_pop = 0x7f0d022c;

    public static final int note_widget_attr_image_item = 0x7f0d022f;

    public static final int note_widget_attr_text_item = 0x7f0d0230;

    public static final int note_widget_layout = 0x7f0d0231;

    public static final int notebook_container_layout = 0x7f0d0232;

    public static final int notification_upload = 0x7f0d0248;

    public static final int notification_upload_error = 0x7f0d0249;

    public static final int ocr_converter_activity = 0x7f0d024a;

    public static final int open_source_statement = 0x7f0d024b;

    public static final int oplus_time_picker = 0x7f0d024c;

    public static final int oxygen_todo_setting_activity = 0x7f0d024d;

    public static final int oxygen_todo_widget_layout = 0x7f0d024e;

    public static final int oxygen_todo_widget_offline_layout = 0x7f0d024f;

    public static final int oxygen_todo_widget_remote_list_item = 0x7f0d0250;

    public static final int page_empty_content = 0x7f0d0251;

    public static final int paint_activity = 0x7f0d0252;

    public static final int paint_fragment = 0x7f0d0253;

    public static final int paint_tool_bar = 0x7f0d0254;

    public static final int paint_toolkit = 0x7f0d0255;

    public static final int panel_aigc_text_menu_layout = 0x7f0d0256;

    public static final int popup_toolkit = 0x7f0d025a;

    public static final int popup_toolkit_horizontal = 0x7f0d025b;

    public static final int pull_refresh_header_default = 0x7f0d026d;

    public static final int quick_fragment_wv_note_view_edit = 0x7f0d026e;

    public static final int quick_fragment_wv_note_view_edit_fold = 0x7f0d026f;

    public static final int quick_fragment_wv_note_view_edit_pad = 0x7f0d0270;

    public static final int quick_fragment_wv_note_view_edit_phone = 0x7f0d0271;

    public static final int quick_note_list_fragment = 0x7f0d0272;

    public static final int quick_paint_activity = 0x7f0d0273;

    public static final int quick_paint_share_activity = 0x7f0d0274;

    public static final int quick_web_card = 0x7f0d0275;

    public static final int rename_contact_dialog = 0x7f0d0276;

    public static final int rename_mark_dialog = 0x7f0d0277;

    public static final int rich_text_format_menu_item = 0x7f0d0279;

    public static final int rich_text_format_menu_item_divider = 0x7f0d027a;

    public static final int rich_text_format_menu_item_title = 0x7f0d027b;

    public static final int rich_text_format_menu_layout = 0x7f0d027c;

    public static final int screen_on_tip_card_large_layout = 0x7f0d027e;

    public static final int screen_on_tip_card_other_layout = 0x7f0d027f;

    public static final int seamless_animation_image_view = 0x7f0d0280;

    public static final int search_container_layout = 0x7f0d0281;

    public static final int search_result_layout = 0x7f0d0283;

    public static final int search_result_layout_share = 0x7f0d0284;

    public static final int search_result_panel = 0x7f0d0285;

    public static final int setting_folder_sync = 0x7f0d028a;

    public static final int setting_width_recyclerview = 0x7f0d028b;

    public static final int share_fragment = 0x7f0d028c;

    public static final int share_preview_horizontal_scroll_layout = 0x7f0d028d;

    public static final int share_preview_layout = 0x7f0d028e;

    public static final int skin_board_item = 0x7f0d028f;

    public static final int skin_board_title_item = 0x7f0d0290;

    public static final int skin_dialog = 0x7f0d0291;

    public static final int skin_preview_load_error = 0x7f0d0292;

    public static final int skin_preview_loading = 0x7f0d0293;

    public static final int stylus_click_guide = 0x7f0d0296;

    public static final int sub_title_view = 0x7f0d0297;

    public static final int text_description_preference_oplus = 0x7f0d029b;

    public static final int third_log_bottom_menu = 0x7f0d029c;

    public static final int to_do_item = 0x7f0d029d;

    public static final int to_do_item_header = 0x7f0d029e;

    public static final int todo_bottom_menu = 0x7f0d029f;

    public static final int todo_group_layout = 0x7f0d02a6;

    public static final int todo_list_layout = 0x7f0d02a7;

    public static final int todo_setting_activity = 0x7f0d02a8;

    public static final int todo_widget_layout = 0x7f0d02a9;

    public static final int todo_widget_offline_layout = 0x7f0d02aa;

    public static final int todo_widget_remote_list_item = 0x7f0d02ab;

    public static final int view_custom_checkbox = 0x7f0d02b7;

    public static final int view_high_calendar_picker = 0x7f0d02b8;

    public static final int view_layout_empty_view = 0x7f0d02b9;

    public static final int view_layout_paint_view = 0x7f0d02ba;

    public static final int view_layout_paint_view_cover = 0x7f0d02bb;

    public static final int view_stub_fab_mask = 0x7f0d02bf;

    public static final int voice_bar_layout = 0x7f0d02c0;

    public static final int voice_control_pop_view = 0x7f0d02c1;

    public static final int wv_rich_editor_cover_paint_layout = 0x7f0d02c2;

    public static final int wv_rich_editor_cover_paint_layout_fold = 0x7f0d02c3;

    public static final int wv_rich_editor_cover_paint_layout_pad = 0x7f0d02c4;

    public static final int wv_rich_editor_cover_paint_layout_phone = 0x7f0d02c5;

    public static final int wv_rich_editor_layout = 0x7f0d02c6;

    public static final int wv_rich_editor_layout_fold = 0x7f0d02c7;

    public static final int wv_rich_editor_layout_pad = 0x7f0d02c8;

    public static final int wv_rich_editor_layout_phone = 0x7f0d02c9;
  }

  public static final class menu {
    private menu() {}

    public static final int menu_first_panel_editable = 0x7f0f0003;

    public static final int menu_hand_paint_note = 0x7f0f0004;

    public static final int menu_language = 0x7f0f0005;

    public static final int menu_note_all_delete = 0x7f0f0006;

    public static final int menu_note_delete_list_edit = 0x7f0f0007;

    public static final int menu_note_edit_bar = 0x7f0f0008;

    public static final int menu_note_list = 0x7f0f0009;

    public static final int menu_note_list_edit = 0x7f0f000a;

    public static final int menu_note_todo_tab = 0x7f0f000c;

    public static final int menu_panel_aigc_text = 0x7f0f000d;

    public static final int menu_panel_edit = 0x7f0f000f;

    public static final int menu_paste_backup = 0x7f0f0010;

    public static final int menu_recorder_voice = 0x7f0f0011;

    public static final int menu_share = 0x7f0f0012;

    public static final int menu_third_log = 0x7f0f0013;

    public static final int menu_third_log_action_mode = 0x7f0f0014;

    public static final int menu_third_log_bottom_navigation = 0x7f0f0015;

    public static final int menu_todo_list = 0x7f0f0016;

    public static final int navi_menu_todo = 0x7f0f0017;

    public static final int quick_menu_note_list = 0x7f0f001c;
  }

  public static final class plurals {
    private plurals() {}

    public static final int drag_over_max = 0x7f110012;

    public static final int end_repeat_number = 0x7f110013;

    public static final int end_repeat_number_hint = 0x7f110014;

    public static final int n_collect_num = 0x7f110019;

    public static final int n_collect_num_times = 0x7f11001a;

    public static final int number_of_time = 0x7f110023;

    public static final int tips_select_content_can_not_import = 0x7f110039;

    public static final int tips_some_content_can_not_import = 0x7f11003a;

    public static final int title_delete_multiple_note = 0x7f11003d;

    public static final int title_delete_multiple_todo = 0x7f11003e;

    public static final int title_recover_multiple_note = 0x7f110040;
  }

  public static final class raw {
    private raw() {}

    public static final int ai_generating = 0x7f120000;

    public static final int capture = 0x7f120005;

    public static final int card_loading_anim = 0x7f120006;

    public static final int cloud_sync_loading = 0x7f120007;

    public static final int empty_data_animation = 0x7f120013;

    public static final int no_search_results = 0x7f12001d;

    public static final int open_source_statement = 0x7f12001f;

    public static final int stylus_click_guide = 0x7f120024;

    public static final int summary_generating = 0x7f120025;

    public static final int super_text_icon_lottie = 0x7f120026;

    public static final int user_information_list = 0x7f120027;
  }

  public static final class style {
    private style() {}

    public static final int ActDialogStyle = 0x7f140005;

    public static final int ActivityAnimBottom = 0x7f140006;

    public static final int AppBaseTheme = 0x7f140038;

    public static final int AppBaseTheme_GrayTheme = 0x7f140039;

    public static final int AppBaseTheme_NoActionBar = 0x7f14003a;

    public static final int AppNoTitleTheme = 0x7f14003b;

    public static final int AppNoTitleTheme_PreferenceFragment = 0x7f14003c;

    public static final int AppTheme = 0x7f140040;

    public static final int AppTheme_DayNight = 0x7f140041;

    public static final int AppTheme_DayNight_BlueDetailPage = 0x7f140042;

    public static final int AppTheme_DayNight_DetailPage = 0x7f140043;

    public static final int AppTheme_DayNight_DialogActivity = 0x7f140044;

    public static final int AppTheme_DayNight_MainStyle = 0x7f140045;

    public static final int AppTheme_DayNight_PreferenceFragment = 0x7f140046;

    public static final int AppTheme_DayNight_ThirdLogDetailPage = 0x7f140047;

    public static final int AppTheme_DayNight_ToDoSettings = 0x7f140048;

    public static final int AppTheme_DayNight_Translucent = 0x7f140049;

    public static final int AppTheme_DayNight_WebView = 0x7f14004a;

    public static final int AppTheme_Translucent = 0x7f14004b;

    public static final int AppTheme_TranslucentFix = 0x7f14004c;

    public static final int AppTheme_TransparentTheme = 0x7f14004d;

    public static final int BottomLineStyle = 0x7f140170;

    public static final int Button_Recorder = 0x7f140172;

    public static final int COUIAlertDialogLinearLayoutStyle = 0x7f14019d;

    public static final int Choose_Note_Dialog_Style = 0x7f14029d;

    public static final int ColorSpinnerDropdown = 0x7f1402b8;

    public static final int DePopupAniStyle = 0x7f1402c0;

    public static final int H5ShareRetryDialogTheme = 0x7f1402ef;

    public static final int HandPaintItemStyle = 0x7f1402f0;

    public static final int HandPaintItemStyleLarge = 0x7f1402f1;

    public static final int HandPaintItemStyleSmall = 0x7f1402f2;

    public static final int HandPaintSkinPopupWindowAnimation = 0x7f1402f3;

    public static final int LegalTextStyle = 0x7f1402f4;

    public static final int MainStyle = 0x7f1402f6;

    public static final int Note_Actionbar_TitleTextStyle = 0x7f14030e;

    public static final int Note_Widget_COUI_AppCompatSupport_SearchView = 0x7f140310;

    public static final int Note_Widget_OPLUS_ActionBar = 0x7f140311;

    public static final int Note_Widget_OPPO_ActionBar = 0x7f140312;

    public static final int PanelGuideConstraintLayoutStyle = 0x7f140315;

    public static final int PanelGuideFrameLayoutStyle = 0x7f140316;

    public static final int PreferenceFragment_Material_FullScreen = 0x7f14036d;

    public static final int PreferenceStyle = 0x7f140375;

    public static final int PreferenceThemeOverlay_COUITheme_FullScreen = 0x7f14037a;

    public static final int RemindDialogStyle = 0x7f140381;

    public static final int RoundStyleImage = 0x7f140382;

    public static final int SelfDefineCustomPanelStyle = 0x7f140395;

    public static final int SelfDefineStyle = 0x7f140396;

    public static final int SettingStyle = 0x7f140397;

    public static final int SingleEdit = 0x7f1403d6;

    public static final int SkinDialogStyle = 0x7f1403d7;

    public static final int SkinDialogStyle_Animation = 0x7f1403d8;

    public static final int SpeechDialogStyle = 0x7f1403d9;

    public static final int SpeechORCDialogAnim = 0x7f1403da;

    public static final int SpeechSpinnerTheme = 0x7f1403db;

    public static final int StatementAndGuideAnimation = 0x7f1403dd;

    public static final int StatementAndGuideTheme = 0x7f1403de;

    public static final int SubtitleStyle = 0x7f1403df;

    public static final int TitleStyle = 0x7f140580;

    public static final int ToDoDialogStyle = 0x7f140581;

    public static final int TodoSettingStyle = 0x7f140582;

    public static final int ToolBarTextAppearanceLarge = 0x7f140583;

    public static final int ToolBarTextAppearanceSmall = 0x7f140584;

    public static final int ZoomPopupBaseText = 0x7f1407a2;

    public static final int btn_agress_tiny = 0x7f1407a4;

    public static final int btn_disagress_tiny = 0x7f1407a5;

    public static final int btn_text_exit = 0x7f1407a6;

    public static final int edit_agenda_items = 0x7f1407dd;

    public static final int fop_COUIAlertDialog_SingleEdit = 0x7f1407de;

    public static final int fop_COUIAlertDialog_SingleEditNoSelectAll = 0x7f1407df;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CustomSwitch = { 0x7f040119, 0x7f0407c6, 0x7f0408e1, 0x7f04091f };

    public static final int CustomSwitch_checked = 0;

    public static final int CustomSwitch_onCustomSwitchCheckedChangeCommand = 1;

    public static final int CustomSwitch_subTitle = 2;

    public static final int CustomSwitch_switchTitle = 3;

    public static final int[] FixRateRoundImageView = { 0x7f040849 };

    public static final int FixRateRoundImageView_ratio = 0;

    public static final int[] MaxHeightFrameLayout = { 0x7f0407bd, 0x7f0407be };

    public static final int MaxHeightFrameLayout_note_HeightDimen = 0;

    public static final int MaxHeightFrameLayout_note_HeightRatio = 1;

    public static final int[] NavigationTextView = { 0x7f04003e };

    public static final int NavigationTextView_alignStart = 0;

    public static final int[] PaintPenView = { 0x7f0404f0, 0x7f0404f8, 0x7f040809 };

    public static final int PaintPenView_defaultCheck = 0;

    public static final int PaintPenView_defaultTranslationY = 1;

    public static final int PaintPenView_penColor = 2;

    public static final int[] RadiusFrameLayout = { 0x7f0401dd, 0x7f04087d, 0x7f04087e };

    public static final int RadiusFrameLayout_cornerRadius = 0;

    public static final int RadiusFrameLayout_shadowColor = 1;

    public static final int RadiusFrameLayout_shadowRadius = 2;

    public static final int[] RecorderButton = { 0x7f04050e, 0x7f040552, 0x7f040831 };

    public static final int RecorderButton_disabledPressAlpha = 0;

    public static final int RecorderButton_enablePressAlpha = 1;

    public static final int RecorderButton_pressForeGroundColor = 2;

    public static final int[] SpotlightView = { 0x7f040723 };

    public static final int SpotlightView_mask = 0;

    public static final int[] StatementScrollView = { 0x7f04071e };

    public static final int StatementScrollView_marginBottomCanScroll = 0;
  }
}
