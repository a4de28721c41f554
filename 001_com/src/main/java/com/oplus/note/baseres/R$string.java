/*
 * Declares a class that holds nothing but named int constants, one per line, and cannot be
 * instantiated. Every field is public, static and final, with a literal value, so other code
 * refers to an identifier by its field name rather than by its number. No method here reads,
 * checks or combines these values; a caller only loads a field. Each initializer is a constant
 * expression, so Java copies the value into any class compiled against this one, and a changed
 * number reaches those callers only after they are recompiled. The values rise as the names
 * advance in character-code order, and some neighbours have gaps between them, so no code may work
 * out one identifier from another by arithmetic.
 */
package com.oplus.note.baseres;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated from outside. Its static fields are read directly as R$string.name. The dollar sign
 * is an ordinary character in this top-level class name, and callers must spell the class exactly
 * so.
 */
public final class R$string {
    /**
     * The first value is 2131951645. This field and the seven after it form an unbroken run that
     * ends at 2131951652 (2131951645 + 7). Being final, none of these fields can be reassigned;
     * any assignment to one is a compile-time error.
     */
    public static final int action_composition = 2131951645;
    public static final int action_extend_page = 2131951646;
    public static final int action_extend_writing = 2131951647;
    public static final int action_more_colloquially = 2131951648;
    public static final int action_more_formally = 2131951649;
    public static final int action_organise = 2131951650;
    public static final int action_polish = 2131951651;
    public static final int action_reduce_page = 2131951652;
    /**
     * This is a gap. The field above ends at 2131951652 and this one is 2131951656, so 2131951653
     * through 2131951655 belong to no field in this class. A loop that steps from one identifier
     * to the next by adding one would land on numbers that match nothing here.
     */
    public static final int added_to_collection = 2131951656;
    public static final int address_dialog_itmes_copy = 2131951657;
    public static final int address_dialog_itmes_navi = 2131951658;
    public static final int address_dialog_itmes_share = 2131951659;
    public static final int agree_statement_use_note = 2131951661;
    /**
     * This value, 2131951662, is followed by a jump of 109 to 2131951771 on the next line, with no
     * field of this class in between. Across such jumps only the ascending order holds, not
     * adjacency.
     */
    public static final int ai_article_summary = 2131951662;
    /**
     * A long unbroken run starts here at 2131951771 and continues through aigc_ names down to
     * 2131951861. New constants cannot be slotted into the middle without renumbering, because
     * every value in the run is already taken.
     */
    public static final int ai_asr_result_net_half_error_new = 2131951771;
    public static final int ai_asr_result_net_none_error_new = 2131951772;
    public static final int ai_call_summary = 2131951773;
    public static final int ai_chart_and_style = 2131951774;
    public static final int ai_clarity = 2131951775;
    public static final int ai_clarity_new = 2131951776;
    public static final int ai_cutting = 2131951777;
    public static final int ai_identifying = 2131951778;
    public static final int ai_image = 2131951779;
    public static final int ai_image_assistant = 2131951780;
    public static final int ai_images_can_be_inserted_into_the_canvas = 2131951781;
    public static final int ai_insert = 2131951782;
    public static final int ai_insert_note = 2131951783;
    public static final int ai_kit_content_copied = 2131951784;
    public static final int ai_literacy = 2131951785;
    public static final int ai_matting = 2131951786;
    public static final int ai_matting_new = 2131951787;
    public static final int ai_network_unavailable = 2131951788;
    public static final int ai_next_improving_the_pixels = 2131951789;
    public static final int ai_next_repair_clarity = 2131951790;
    public static final int ai_no_text_recognized = 2131951791;
    public static final int ai_oplus_improving_the_pixels = 2131951792;
    public static final int ai_oplus_repair_clarity = 2131951793;
    public static final int ai_oppo_improving_the_pixels = 2131951794;
    public static final int ai_oppo_repair_clarity = 2131951795;
    public static final int ai_paint = 2131951796;
    public static final int ai_paint_content = 2131951797;
    public static final int ai_paint_desc = 2131951798;
    public static final int ai_paint_intro = 2131951799;
    public static final int ai_paint_opening_desc = 2131951800;
    public static final int ai_prompt_image_too_small = 2131951801;
    public static final int ai_recognition_result_may_be_inaccurate = 2131951802;
    public static final int ai_repair_completed = 2131951803;
    public static final int ai_rewrite = 2131951804;
    public static final int ai_select_all = 2131951805;
    public static final int ai_server_error = 2131951806;
    public static final int ai_service_exception = 2131951807;
    public static final int ai_subject_not_identified = 2131951808;
    public static final int ai_summary = 2131951809;
    public static final int ai_summary_asr_service_error_new = 2131951810;
    public static final int ai_summary_new = 2131951811;
    public static final int ai_summary_note_folder = 2131951812;
    public static final int ai_voice_summary = 2131951813;
    /**
     * This is the 44th field of the run that began at 2131951771, and its value is 2131951771 + 43
     * = 2131951814. Within one run, the position and the value line up like this, but the rule
     * stops at the next gap.
     */
    public static final int aigc_abandon = 2131951814;
    public static final int aigc_adjust = 2131951815;
    public static final int aigc_colloquially = 2131951816;
    public static final int aigc_composition = 2131951817;
    public static final int aigc_confirm_exit = 2131951818;
    public static final int aigc_confirm_exit_cancel = 2131951819;
    public static final int aigc_confirm_exit_confirm = 2131951820;
    public static final int aigc_confirm_exit_desc = 2131951821;
    public static final int aigc_content_too_many_cancel = 2131951822;
    public static final int aigc_content_too_many_confirm = 2131951823;
    public static final int aigc_content_too_many_title = 2131951824;
    public static final int aigc_continue = 2131951825;
    public static final int aigc_continue_writing = 2131951826;
    public static final int aigc_contiune_confirm = 2131951827;
    public static final int aigc_contiune_confirm_title = 2131951828;
    public static final int aigc_discard_generated_confirm_content = 2131951829;
    public static final int aigc_discard_generated_confirm_title = 2131951830;
    public static final int aigc_error_content = 2131951831;
    public static final int aigc_exit_page_confirm_content = 2131951832;
    public static final int aigc_exit_page_confirm_title = 2131951833;
    public static final int aigc_extend_page = 2131951834;
    public static final int aigc_fail_super_power_save = 2131951835;
    public static final int aigc_formally = 2131951836;
    public static final int aigc_generation_count = 2131951837;
    public static final int aigc_insert_current = 2131951838;
    public static final int aigc_more_colloquially = 2131951839;
    public static final int aigc_more_formally = 2131951840;
    public static final int aigc_not_support_language = 2131951841;
    public static final int aigc_organise = 2131951842;
    public static final int aigc_polish = 2131951843;
    public static final int aigc_reduce_page = 2131951844;
    public static final int aigc_result_version = 2131951845;
    public static final int aigc_retry = 2131951846;
    public static final int aigc_rewrite_done = 2131951847;
    public static final int aigc_risk_content = 2131951848;
    public static final int aigc_server_error = 2131951849;
    public static final int aigc_stop = 2131951850;
    public static final int aigc_streaming = 2131951851;
    public static final int aigc_text_create_by_hint = 2131951852;
    public static final int aigc_unable_super_power_save = 2131951853;
    public static final int aigc_wrong_cursor_location = 2131951854;
    public static final int alarm_dialog_des = 2131951855;
    public static final int alarm_dialog_title = 2131951856;
    public static final int algorithm_plugin_not_downloaded = 2131951857;
    public static final int algorithm_plugin_try_later = 2131951858;
    /**
     * The single word all (2131951859) sits between algorithm_plugin_try_later (2131951858) and
     * all_content_will_be_deleted_ (2131951860). A name that is a prefix of another name sorts
     * before it.
     */
    public static final int all = 2131951859;
    /**
     * The key ending in an underscore takes 2131951860, and the key on the next line, which
     * extends it with new, takes 2131951861. These are two independent constants, so moving a
     * caller from one to the other changes the identifier it passes.
     */
    public static final int all_content_will_be_deleted_ = 2131951860;
    public static final int all_content_will_be_deleted_new = 2131951861;
    /**
     * The number 2131951862 is skipped between the field above and this one, which ends the
     * unbroken run that began at 2131951771.
     */
    public static final int already_set_to_private = 2131951863;
    public static final int already_set_to_public = 2131951864;
    public static final int already_synchronized_cloud = 2131951865;
    public static final int amend_all = 2131951866;
    public static final int annotation = 2131951869;
    public static final int app_meeting = 2131951871;
    public static final int app_name = 2131951872;
    public static final int app_other = 2131951873;
    public static final int app_record = 2131951874;
    public static final int app_video = 2131951875;
    /**
     * The field above is 2131951875 and this one is 2131951879, so three numbers between them have
     * no field here.
     */
    public static final int appointment_error_network = 2131951879;
    public static final int asr_net_half_error_new = 2131951881;
    public static final int asr_net_none_error_new = 2131951882;
    public static final int association_startup_failed = 2131951883;
    public static final int attachment = 2131951884;
    public static final int attachment_rich_note = 2131951885;
    public static final int audio_saved = 2131951886;
    public static final int automatically_generate_summaries_added_to_my_collection = 2131951890;
    public static final int auxiliary_title = 2131951891;
    public static final int avatar_i = 2131951892;
    public static final int back_description = 2131951893;
    public static final int backwards_error_code_live_photo_image_content_unexpected = 2131951894;
    public static final int basic_skills_content_new_1 = 2131951895;
    /**
     * The suffixed key on this line gets its own value, 2131951896, directly after its base key's
     * 2131951895. The two fields are unrelated as far as this class goes; any choice between them
     * is made by calling code.
     */
    public static final int basic_skills_content_new_1_above_OS16 = 2131951896;
    public static final int basic_skills_content_new_2_above_OS16 = 2131951897;
    public static final int basic_skills_content_new_2_above_OS16_1 = 2131951898;
    public static final int be_out = 2131951899;
    public static final int block_show_as_card = 2131951900;
    public static final int block_show_as_link = 2131951901;
    public static final int block_switch_to_big_img = 2131951902;
    public static final int block_switch_to_small_img = 2131951903;
    public static final int body_text = 2131951904;
    /**
     * Another gap: body_text is 2131951904 and this field is 2131951920, leaving fifteen numbers
     * (2131951905 to 2131951919) unused in between.
     */
    public static final int calendar_todo_functions = 2131951920;
    public static final int call_qq = 2131951928;
    public static final int call_summary = 2131951929;
    public static final int call_system = 2131951930;
    public static final int call_vx = 2131951931;
    /**
     * cancel (2131951933) and cancel_button_text (2131951934) are separate identifiers even though
     * one name extends the other. Passing the wrong one gives a different but equally valid int,
     * not an error, so a mix-up is not caught when the code compiles.
     */
    public static final int cancel = 2131951933;
    public static final int cancel_button_text = 2131951934;
    public static final int canvas_auto_scale = 2131951935;
    public static final int canvas_cancel_auto_scale = 2131951936;
    public static final int card_copy = 2131951938;
    public static final int card_select_note = 2131951939;
    public static final int card_todo_transfer_to_calendar = 2131951940;
    public static final int character_limit_reached = 2131951944;
    public static final int character_limit_reached_new = 2131951945;
    public static final int check = 2131951946;
    public static final int choice_color = 2131951947;
    public static final int click_agree_user_instructions = 2131951951;
    public static final int click_look_notebook = 2131951953;
    public static final int click_select_note = 2131951954;
    public static final int click_select_notebook = 2131951955;
    public static final int close_button = 2131951961;
    public static final int cloud_service_busy_try_again_later = 2131951963;
    public static final int cloud_service_exception_sync_stop = 2131951964;
    public static final int cloud_service_exception_sync_stop_new = 2131951965;
    public static final int cloud_service_exception_try_later = 2131951966;
    public static final int cloud_service_restore = 2131951967;
    public static final int cloud_sync_tips = 2131951969;
    public static final int cloud_verification_fail = 2131951970;
    public static final int cloud_verification_success = 2131951971;
    public static final int cloudkit_global_account_disable = 2131951988;
    public static final int cloudkit_global_device_disable = 2131951989;
    public static final int cloudkit_net_error_tip = 2131951992;
    /**
     * The color_ block starts after a jump of 78 from the field above (2131951992 to 2131952070).
     * It then runs unbroken from color_blue at 2131952070 to color_red at 2131952086, which is 17
     * fields.
     */
    public static final int color_blue = 2131952070;
    public static final int color_brown = 2131952071;
    public static final int color_dark_blue = 2131952072;
    public static final int color_dark_gray = 2131952073;
    public static final int color_dark_green = 2131952074;
    public static final int color_dark_orange = 2131952075;
    public static final int color_dark_red = 2131952076;
    public static final int color_default = 2131952077;
    public static final int color_gray = 2131952078;
    public static final int color_green = 2131952079;
    public static final int color_light_blue = 2131952080;
    public static final int color_light_gray = 2131952081;
    public static final int color_light_green = 2131952082;
    public static final int color_light_orange = 2131952083;
    public static final int color_light_red = 2131952084;
    public static final int color_orange = 2131952085;
    public static final int color_red = 2131952086;
    /**
     * color_red is 2131952086 and color_yellow is 2131952088, so 2131952087 has no field in this
     * class. A picker that found colours by adding an index to color_blue would be correct up to
     * red and then return the wrong number for yellow.
     */
    public static final int color_yellow = 2131952088;
    public static final int combined_card_loading_long = 2131952090;
    public static final int combined_card_loading_short = 2131952091;
    public static final int combined_card_not_support_drag = 2131952092;
    public static final int connect_wifi = 2131952096;
    public static final int contact = 2131952097;
    public static final int contact_call = 2131952098;
    public static final int contact_save = 2131952099;
    public static final int content_description_close = 2131952100;
    public static final int content_description_ocr = 2131952101;
    public static final int content_long_error = 2131952103;
    public static final int content_risk = 2131952104;
    public static final int content_short_error = 2131952105;
    public static final int content_speech_dialog_cancel = 2131952106;
    public static final int content_todo_items = 2131952107;
    public static final int content_will_deleted_from_this_device = 2131952108;
    public static final int content_will_deleted_from_this_device_new = 2131952109;
    public static final int continued_use = 2131952110;
    public static final int converting_in_progress = 2131952111;
    /**
     * The values jump by 93 here, from 2131952111 on the line above to 2131952204.
     */
    public static final int create_by_oppo_ai = 2131952204;
    public static final int create_by_oppo_ai_new = 2131952205;
    public static final int create_by_xiaobu_ai_new = 2131952206;
    public static final int create_generate_end_tips = 2131952207;
    public static final int create_hand_paint_note = 2131952208;
    public static final int create_hand_paint_note_description = 2131952209;
    public static final int create_new = 2131952210;
    public static final int damaged_audio_recreate_enable = 2131952213;
    public static final int damaged_text_record_recreate_enable = 2131952214;
    public static final int data_merge_content = 2131952216;
    public static final int data_merge_title = 2131952217;
    public static final int data_sync_check = 2131952219;
    /**
     * The values jump by 134 here, from 2131952219 above to 2131952353. It is the widest gap so
     * far in the file.
     */
    public static final int default_category = 2131952353;
    public static final int default_des = 2131952354;
    public static final int delete_all_call_content = 2131952355;
    public static final int delete_all_call_content_new = 2131952356;
    public static final int delete_all_new = 2131952357;
    public static final int delete_button = 2131952359;
    public static final int delete_call_content = 2131952360;
    public static final int delete_call_content_new = 2131952361;
    public static final int deselect_all = 2131952363;
    public static final int dialog_message_set_to_private = 2131952367;
    public static final int dialog_notification_allow_on_content = 2131952368;
    public static final int dialog_notification_allow_on_msg = 2131952369;
    public static final int dialog_open_permission_content = 2131952371;
    public static final int dialog_open_permission_content_above_OS16 = 2131952372;
    public static final int dialog_open_permission_notification_content = 2131952373;
    public static final int dialog_open_permission_notification_content_above_OS16 = 2131952374;
    public static final int dialog_open_persimiss_note_alarm_on_cont = 2131952375;
    public static final int dialog_open_persimiss_note_alarm_on_msg = 2131952376;
    public static final int dialog_open_persimiss_note_alert_window_on_msg = 2131952377;
    public static final int dialog_open_persimiss_note_alert_windown_on_cont = 2131952378;
    public static final int dialog_open_persimiss_note_notification_on_cont = 2131952379;
    public static final int dialog_open_persimiss_note_notification_on_msg = 2131952380;
    public static final int dialog_open_persimiss_note_on_msg = 2131952381;
    public static final int dialog_open_persimiss_on_msg = 2131952382;
    public static final int dialog_screen_on_content = 2131952383;
    public static final int dialog_screen_on_content_above_OS16 = 2131952384;
    public static final int dialog_screen_on_content_pw = 2131952385;
    public static final int dialog_screen_on_msg = 2131952386;
    public static final int dialog_user_note_weilcom_on_cont = 2131952387;
    public static final int dialog_user_note_weilcom_on_cont_above_os16 = 2131952388;
    public static final int dialog_user_note_welcome_on_msg = 2131952389;
    public static final int dialog_user_note_welcome_on_msg_cont = 2131952390;
    public static final int disagree = 2131952392;
    public static final int divider_dotted_line = 2131952394;
    public static final int divider_double_solid_line = 2131952395;
    public static final int divider_solid_line = 2131952396;
    public static final int divider_wavy_line = 2131952397;
    /**
     * The four doodle_ fields take 2131952402, 2131952404, 2131952406 and 2131952409. So even
     * names with a shared prefix do not get consecutive numbers, and each must be treated as an
     * opaque key.
     */
    public static final int doodle_copy = 2131952402;
    public static final int doodle_cut = 2131952404;
    public static final int doodle_delete = 2131952406;
    public static final int doodle_paste = 2131952409;
    public static final int download_exception_please_retry = 2131952419;
    public static final int drag_not_consume = 2131952426;
    public static final int edit_call_content = 2131952427;
    public static final int editor_abandon_edit = 2131952429;
    public static final int editor_abandon_edit_sub_title = 2131952430;
    public static final int editor_abandon_edit_title = 2131952431;
    public static final int email_dialog_items_copy_email = 2131952432;
    public static final int email_dialog_items_save_email = 2131952433;
    public static final int email_dialog_items_write_email = 2131952434;
    public static final int enable_auto_scroll = 2131952438;
    public static final int enable_create_summary_with_note_edit = 2131952439;
    public static final int enable_generate_stop_now = 2131952440;
    public static final int encrypted_guide_statement = 2131952441;
    public static final int encrypted_note = 2131952442;
    public static final int encrypted_notebook = 2131952443;
    public static final int encrypted_short_guide_statement = 2131952444;
    public static final int existing_todo_is_lost = 2131952453;
    public static final int existing_todo_not_lost = 2131952454;
    public static final int experience_todo_to_calendar = 2131952456;
    public static final int express_dialog_itmes_copy = 2131952458;
    public static final int express_dialog_itmes_search = 2131952459;
    public static final int express_dialog_itmes_share = 2131952460;
    /**
     * The field above is 2131952460 and this one is 2131952464, so the gap between them is three
     * unused numbers.
     */
    public static final int failed_to_send_email = 2131952464;
    public static final int favorite_source = 2131952466;
    public static final int feedback_apply_audio_permission_dialog_content = 2131952468;
    public static final int feedback_apply_audio_permission_dialog_title = 2131952469;
    public static final int file_corrupted_insert_failed = 2131952470;
    public static final int file_have_save = 2131952471;
    public static final int font_size = 2131952477;
    public static final int format_file_not_support = 2131952482;
    public static final int frer_up_storage = 2131952483;
    public static final int generate_again = 2131952486;
    public static final int generate_completed = 2131952487;
    public static final int generating_and_not_support_edit = 2131952488;
    public static final int generating_call_summary = 2131952489;
    public static final int generating_record_summary = 2131952490;
    public static final int go_agree = 2131952494;
    public static final int go_on = 2131952495;
    /**
     * got_it (2131952496) and got_it_button_text (2131952497) are another base key and extended
     * key pair. Each resolves to its own constant, and neither one stands in for the other.
     */
    public static final int got_it = 2131952496;
    public static final int got_it_button_text = 2131952497;
    public static final int goto_preview = 2131952498;
    public static final int group_by_source = 2131952500;
    public static final int guide_content_ai = 2131952501;
    public static final int guide_content_ai_pro = 2131952502;
    public static final int guide_content_block = 2131952503;
    public static final int guide_content_block_new = 2131952504;
    public static final int guide_content_edit = 2131952505;
    public static final int guide_content_hands_different = 2131952506;
    public static final int guide_content_menu = 2131952507;
    public static final int guide_content_quick_extraction_tablet = 2131952508;
    public static final int guide_title_ai = 2131952509;
    public static final int guide_title_block = 2131952510;
    public static final int guide_title_block_new = 2131952511;
    public static final int guide_title_edit = 2131952512;
    public static final int guide_title_hands_different_tablet = 2131952513;
    public static final int guide_title_menu = 2131952514;
    public static final int guide_title_quick_extraction_tablet = 2131952515;
    public static final int h5_share_permission_dialog_content = 2131952516;
    public static final int hand_paint_note_add_page = 2131952517;
    public static final int hand_paint_note_current_select_page = 2131952518;
    public static final int hand_paint_note_current_select_page_skin = 2131952519;
    public static final int hand_paint_note_delete_current_page = 2131952520;
    public static final int hand_paint_note_delete_page_content = 2131952521;
    public static final int hand_paint_note_delete_page_title = 2131952522;
    public static final int hand_paint_note_delete_toast_at_least_one = 2131952523;
    public static final int hand_paint_note_not_support_edit = 2131952524;
    public static final int hand_paint_note_page_management = 2131952525;
    public static final int hand_paint_note_page_skin = 2131952526;
    public static final int hand_paint_note_preview = 2131952527;
    public static final int hand_paint_note_reach_limit_page = 2131952528;
    public static final int hand_paint_note_scroll_add_page = 2131952529;
    public static final int hand_paint_note_scroll_add_page_end = 2131952530;
    public static final int hand_paint_note_select_page = 2131952531;
    public static final int hand_paint_note_set_page_skin = 2131952532;
    public static final int hand_paint_note_share_by_img = 2131952533;
    public static final int hand_paint_note_skin_color = 2131952534;
    public static final int hand_paint_note_skin_dark = 2131952535;
    public static final int hand_paint_note_skin_empty = 2131952536;
    public static final int hand_paint_note_skin_light = 2131952537;
    public static final int hand_paint_note_skin_narrow_line = 2131952538;
    public static final int hand_paint_note_skin_style = 2131952539;
    public static final int hand_paint_note_skin_title = 2131952540;
    public static final int hand_paint_note_skin_wide_line = 2131952541;
    public static final int handwriting_mode_two_finger_swipe = 2131952542;
    public static final int hide_all = 2131952552;
    public static final int hide_link_preview = 2131952555;
    public static final int high_temperature_sync_stop = 2131952557;
    /**
     * The values jump from 2131952557 above to 2131952565 here, leaving seven numbers without a
     * field.
     */
    public static final int image_file_name_format = 2131952565;
    public static final int information_protection = 2131952571;
    public static final int input_audio_hint = 2131952572;
    public static final int input_slash_awaken_more_tips = 2131952573;
    public static final int input_slash_tips = 2131952574;
    public static final int input_type_album = 2131952575;
    public static final int insert_attachment_restriction = 2131952577;
    public static final int insert_below = 2131952578;
    public static final int insert_down = 2131952579;
    public static final int install = 2131952581;
    public static final int install_record_content = 2131952582;
    public static final int install_record_title = 2131952583;
    public static final int insufficient_storage_please_clear_retry = 2131952584;
    public static final int insufficient_storage_sync_stop = 2131952585;
    public static final int insufficient_storage_sync_stop_new = 2131952586;
    public static final int is_update_notes = 2131952587;
    public static final int just_now = 2131952593;
    public static final int kit_dialog_action_go_to = 2131952596;
    public static final int kit_dialog_msg_install_from_store = 2131952597;
    public static final int kit_dialog_title_apps_not_installed = 2131952598;
    public static final int kit_dialog_title_select_an_app = 2131952599;
    public static final int kit_snackbar_a_small_mistake = 2131952600;
    public static final int kit_snackbar_other_app = 2131952601;
    public static final int kit_toast_content_copied = 2131952602;
    public static final int kit_toast_failed_to_open = 2131952603;
    public static final int list_tips = 2131952604;
    public static final int loading = 2131952607;
    public static final int loading_and_please_wait = 2131952608;
    public static final int loading_huge_data = 2131952610;
    public static final int look_complete_user_agreement = 2131952616;
    public static final int low_power_mode_sync_stop = 2131952617;
    /**
     * The value 2131952647 follows 2131952617 on the line above, so 29 numbers are skipped. The
     * next field then jumps again, to 2131952679.
     */
    public static final int mark_delete_message = 2131952647;
    public static final int memo_all_notes = 2131952679;
    public static final int memo_collection = 2131952682;
    public static final int memo_handwriting = 2131952688;
    public static final int memo_new_note = 2131952695;
    public static final int memo_note_select_all = 2131952698;
    public static final int memo_note_select_num = 2131952699;
    public static final int memo_picture = 2131952700;
    public static final int memo_search_notebook_hint = 2131952705;
    public static final int memo_select_note = 2131952706;
    public static final int memo_sync_toast_no_note = 2131952711;
    public static final int memo_voice = 2131952721;
    public static final int menu_adjust = 2131952722;
    public static final int message_recent_delete = 2131952723;
    public static final int message_restore_to_default_encrypted_folder = 2131952724;
    public static final int message_restore_to_default_folder = 2131952725;
    public static final int message_restore_to_origin_folder = 2131952726;
    public static final int message_set_to_public = 2131952727;
    public static final int min_ago = 2131952733;
    public static final int mine = 2131952734;
    public static final int model_name = 2131952737;
    /**
     * The short run min_ago (2131952733) and mine (2131952734) is followed by model_name at
     * 2131952737 and then this field at 2131952804. That is two gaps in three steps.
     */
    public static final int multiple_choice = 2131952804;
    public static final int net_exception = 2131952807;
    public static final int net_settting = 2131952808;
    public static final int network_error_record_not_completed = 2131952810;
    public static final int network_unavailable = 2131952816;
    public static final int next_ai_result = 2131952818;
    public static final int no_activity_found = 2131952820;
    public static final int no_canleadar_found = 2131952821;
    public static final int no_contact_app_found = 2131952822;
    public static final int no_map_app_found = 2131952823;
    public static final int no_network_connection_voice_input_interrupted = 2131952824;
    public static final int no_network_generation_failed = 2131952825;
    public static final int no_network_sync_stop = 2131952826;
    public static final int no_network_sync_stop_new = 2131952827;
    public static final int no_wifi_sync_stop = 2131952830;
    public static final int no_wifi_sync_stop_new = 2131952831;
    public static final int not_support_ai = 2131952835;
    public static final int not_support_edit_update_version_of_notelist = 2131952837;
    public static final int not_withdrawn_yet = 2131952839;
    public static final int not_wlan_toast = 2131952840;
    /**
     * The capital V in this name sorts before the lower-case a of note_all. In character codes V
     * is 86 and a is 97, so this field is 2131952842 and note_all is 2131952843. The ordering is
     * therefore case-sensitive, not dictionary order.
     */
    public static final int note_Voice_input = 2131952842;
    public static final int note_all = 2131952843;
    public static final int note_delete_all_cloud = 2131952848;
    public static final int note_delete_all_local = 2131952849;
    public static final int note_delete_one_cloud = 2131952850;
    public static final int note_delete_one_local = 2131952851;
    public static final int note_drawing_old_format_warning = 2131952852;
    public static final int note_drawing_upgrade_button = 2131952853;
    public static final int note_edit_error = 2131952854;
    public static final int note_edit_notebook_name = 2131952859;
    public static final int note_edit_notebook_name_tips = 2131952860;
    public static final int note_encrypt_to_folder = 2131952861;
    public static final int note_filtering = 2131952863;
    public static final int note_folder_name_exists_new = 2131952865;
    public static final int note_format = 2131952866;
    public static final int note_high_version_edit_warning = 2131952868;
    public static final int note_high_version_warning = 2131952869;
    public static final int note_link = 2131952871;
    public static final int note_list_drag_note_for_doc = 2131952872;
    public static final int note_new_notebook = 2131952875;
    public static final int note_no_title = 2131952876;
    public static final int note_notebook = 2131952878;
    public static final int note_pixels_improved = 2131952880;
    public static final int note_reach_folder_name_lenth_limit = 2131952881;
    /**
     * The values jump from 2131952881 above to 2131952896 here, leaving fourteen numbers without a
     * field.
     */
    public static final int note_smart_chart_feature_desc = 2131952896;
    public static final int note_statement_title = 2131952900;
    /**
     * The digit-suffixed font keys take 2131952902 to 2131952905, and the default key follows at
     * 2131952906 because digits sort before letters. The digit in each name is part of the key;
     * this class maps it to no index.
     */
    public static final int note_text_style_font_1 = 2131952902;
    public static final int note_text_style_font_2 = 2131952903;
    public static final int note_text_style_font_3 = 2131952904;
    public static final int note_text_style_font_4 = 2131952905;
    public static final int note_text_style_font_default = 2131952906;
    public static final int note_thorough_delete_all_cloud = 2131952907;
    public static final int note_thorough_delete_all_local = 2131952908;
    public static final int note_thorough_delete_one_cloud = 2131952909;
    public static final int note_thorough_delete_one_local = 2131952910;
    public static final int note_user_agreement = 2131952913;
    public static final int note_user_agreement_content_00_oneplus = 2131952914;
    public static final int note_user_agreement_content_00_oneplus_1 = 2131952915;
    public static final int note_user_agreement_content_00_oppo = 2131952916;
    public static final int note_user_agreement_content_00_oppo_1 = 2131952917;
    public static final int note_user_agreement_content_00_realme = 2131952918;
    public static final int note_user_agreement_content_00_realme_v1 = 2131952919;
    /**
     * Each numbered agreement-content key is followed directly by any longer variant that extends
     * it. For example, _13 is 2131952946 and _13_v1 is 2131952947, so each variant is an
     * identifier of its own.
     */
    public static final int note_user_agreement_content_01 = 2131952920;
    public static final int note_user_agreement_content_02 = 2131952921;
    public static final int note_user_agreement_content_02_v1 = 2131952922;
    public static final int note_user_agreement_content_03 = 2131952923;
    public static final int note_user_agreement_content_03_v1 = 2131952924;
    public static final int note_user_agreement_content_04 = 2131952925;
    public static final int note_user_agreement_content_05 = 2131952926;
    public static final int note_user_agreement_content_05_new = 2131952927;
    public static final int note_user_agreement_content_05_new_above_OS16 = 2131952928;
    public static final int note_user_agreement_content_05_new_above_OS16_1 = 2131952929;
    public static final int note_user_agreement_content_05_realme = 2131952930;
    public static final int note_user_agreement_content_05_v3 = 2131952931;
    public static final int note_user_agreement_content_05_v4 = 2131952932;
    public static final int note_user_agreement_content_06 = 2131952933;
    public static final int note_user_agreement_content_06_new = 2131952934;
    public static final int note_user_agreement_content_06_new_1 = 2131952935;
    public static final int note_user_agreement_content_06_new_2 = 2131952936;
    public static final int note_user_agreement_content_06_new_3 = 2131952937;
    public static final int note_user_agreement_content_06_v4 = 2131952938;
    public static final int note_user_agreement_content_06_v4_new1 = 2131952939;
    public static final int note_user_agreement_content_07 = 2131952940;
    public static final int note_user_agreement_content_08 = 2131952941;
    public static final int note_user_agreement_content_09 = 2131952942;
    public static final int note_user_agreement_content_10 = 2131952943;
    public static final int note_user_agreement_content_11 = 2131952944;
    public static final int note_user_agreement_content_12 = 2131952945;
    public static final int note_user_agreement_content_13 = 2131952946;
    public static final int note_user_agreement_content_13_v1 = 2131952947;
    public static final int note_user_agreement_content_14 = 2131952948;
    public static final int note_user_agreement_content_14_v1 = 2131952949;
    public static final int note_user_agreement_content_15 = 2131952950;
    public static final int note_user_agreement_content_15_v1 = 2131952951;
    public static final int note_user_agreement_content_16 = 2131952952;
    public static final int note_user_agreement_content_16_v1 = 2131952953;
    public static final int note_user_agreement_content_17 = 2131952954;
    public static final int note_user_agreement_content_17_v1 = 2131952955;
    public static final int note_user_agreement_content_18 = 2131952956;
    public static final int note_user_agreement_content_18_v1 = 2131952957;
    public static final int note_user_agreement_content_19 = 2131952958;
    public static final int note_user_agreement_content_19_v1 = 2131952959;
    public static final int note_user_agreement_content_20 = 2131952960;
    public static final int note_user_agreement_content_21 = 2131952961;
    public static final int note_user_agreement_content_22 = 2131952962;
    public static final int note_user_agreement_content_23 = 2131952963;
    public static final int note_user_agreement_content_23_new = 2131952964;
    public static final int note_user_agreement_content_24 = 2131952965;
    public static final int note_user_agreement_content_25 = 2131952966;
    public static final int note_user_agreement_content_26 = 2131952967;
    public static final int note_user_agreement_content_27 = 2131952968;
    public static final int note_user_agreement_content_28 = 2131952969;
    public static final int note_user_agreement_content_29 = 2131952970;
    public static final int note_user_agreement_content_30 = 2131952971;
    public static final int note_user_agreement_content_31_oneplus_domestic = 2131952972;
    public static final int note_user_agreement_content_31_oneplus_export = 2131952973;
    public static final int note_user_agreement_content_31_oppo_domestic = 2131952974;
    public static final int note_user_agreement_content_31_oppo_export = 2131952975;
    public static final int note_user_agreement_content_31_oppo_export_new = 2131952976;
    public static final int note_user_agreement_content_31_realme_domestic = 2131952977;
    public static final int note_user_agreement_content_31_realme_export = 2131952978;
    public static final int note_user_agreement_content_above_os16_1 = 2131952979;
    public static final int note_user_agreement_content_above_os16_2 = 2131952980;
    public static final int note_user_agreement_content_above_os16_3 = 2131952981;
    public static final int note_user_agreement_content_above_os16_4 = 2131952982;
    public static final int note_user_agreement_content_above_os16_4_v1 = 2131952983;
    public static final int note_user_agreement_content_above_os16_5 = 2131952984;
    public static final int note_user_agreement_content_above_os16_6 = 2131952985;
    public static final int note_user_agreement_content_above_os16_7 = 2131952986;
    public static final int note_user_agreement_content_kit_avalaible_1 = 2131952987;
    public static final int note_user_agreement_content_kit_avalaible_2 = 2131952988;
    public static final int note_user_agreement_export_content_05_oppo_above_OS16 = 2131952989;
    public static final int note_user_agreement_export_content_05_realme_above_OS16 = 2131952990;
    /**
     * This field is 2131953001, after 2131952990 on the line above, so ten numbers (2131952991 to
     * 2131953000) belong to no field here.
     */
    public static final int note_user_agreement_title = 2131953001;
    public static final int note_user_agreement_update_time = 2131953002;
    public static final int notebook_delete_cloud = 2131953007;
    public static final int notebook_delete_cloud_all = 2131953008;
    public static final int notebook_delete_local = 2131953009;
    public static final int notebook_delete_local_all = 2131953010;
    public static final int notebook_entrance_tip = 2131953011;
    public static final int notebook_list_desc = 2131953012;
    public static final int notebook_my = 2131953013;
    public static final int notebook_none = 2131953014;
    public static final int notebook_select_color = 2131953015;
    public static final int notebook_set_to_encrypted = 2131953016;
    public static final int notebook_set_to_unencrypted = 2131953017;
    public static final int notebook_sync_switch_tips = 2131953018;
    public static final int notebook_sync_switch_title = 2131953019;
    public static final int notes_confirm = 2131953020;
    public static final int notification_permission_dialog_msg = 2131953022;
    public static final int notification_permission_dialog_title = 2131953023;
    /**
     * Like every field in this class, ok is a compile-time constant, so it is allowed as a case
     * label in a switch on an int. Such a label is fixed into the calling class when that class is
     * compiled.
     */
    public static final int ok = 2131953032;
    public static final int only_text_content_is_supported_in_cells = 2131953033;
    public static final int open_alarm_des = 2131953034;
    public static final int open_alarm_title = 2131953035;
    public static final int open_button = 2131953036;
    public static final int oplus_copy_empty = 2131953041;
    public static final int oplus_copy_finish = 2131953042;
    public static final int oppo_analysis_timeout_tip = 2131953044;
    public static final int oppo_summary_timeout_error = 2131953045;
    public static final int organise = 2131953049;
    public static final int original_text = 2131953050;
    public static final int pad_high_temperature_sync_stop = 2131953052;
    public static final int pad_insufficient_storage_sync_stop = 2131953053;
    public static final int pad_insufficient_storage_sync_stop_new = 2131953054;
    public static final int pad_low_power_mode_sync_stop = 2131953055;
    public static final int paint_area_auto_scale = 2131953056;
    public static final int paint_folder = 2131953064;
    public static final int paint_not_support_edit = 2131953068;
    public static final int paint_not_support_edit_update_version = 2131953069;
    public static final int paint_note = 2131953070;
    public static final int paint_scale_full_screen = 2131953074;
    public static final int paint_scale_standard = 2131953075;
    public static final int paint_support_prompt = 2131953078;
    public static final int panel_back_toast = 2131953082;
    public static final int panel_click_outside_view_toast = 2131953083;
    public static final int panel_pull_down_toast = 2131953084;
    public static final int permission_alarm_toast = 2131953090;
    public static final int permission_alert_window_dialog_clock_content = 2131953091;
    public static final int permission_alert_window_dialog_title = 2131953092;
    public static final int permission_continue_des = 2131953093;
    public static final int permission_floating_window_des = 2131953094;
    public static final int permission_notification_toast = 2131953096;
    public static final int permission_sure_use = 2131953099;
    public static final int pic_not_found = 2131953102;
    public static final int picture_time = 2131953106;
    public static final int please_enter_name = 2131953107;
    public static final int please_enter_tag_name = 2131953108;
    public static final int please_input_title = 2131953109;
    public static final int power_saving_mode_sync_stop = 2131953111;
    public static final int present_note_extract_content_other_tablet = 2131953115;
    public static final int present_note_extract_content_tablet = 2131953116;
    public static final int present_note_extract_title = 2131953117;
    public static final int present_note_hands_write_content_other_tablet = 2131953118;
    public static final int present_note_hands_write_content_tablet = 2131953119;
    public static final int present_note_hands_write_title_tablet = 2131953120;
    public static final int present_note_record_content_adjust_tablet = 2131953121;
    public static final int present_note_record_content_switch_tablet = 2131953122;
    public static final int present_note_record_content_write_tablet = 2131953123;
    public static final int present_note_record_title_tablet = 2131953124;
    public static final int present_note_sp_conclusion = 2131953125;
    public static final int present_note_sp_content = 2131953126;
    public static final int present_note_sp_content_ai = 2131953127;
    public static final int present_note_sp_content_beauty = 2131953128;
    public static final int present_note_sp_content_list_1_block = 2131953129;
    public static final int present_note_sp_content_list_1_block_new = 2131953130;
    public static final int present_note_sp_content_list_2_block = 2131953131;
    public static final int present_note_sp_content_list_3_block = 2131953132;
    public static final int present_note_sp_content_realme = 2131953133;
    public static final int present_note_sp_content_tablet = 2131953134;
    public static final int present_note_sp_other_content_h5 = 2131953135;
    public static final int present_note_sp_other_content_h5_no_pdf = 2131953136;
    public static final int present_note_sp_other_picture = 2131953137;
    public static final int present_note_sp_other_title_h5 = 2131953138;
    public static final int present_note_sp_sub_title = 2131953139;
    public static final int present_note_sp_title = 2131953140;
    public static final int present_note_sp_title_beauty = 2131953141;
    public static final int present_note_sp_title_edit = 2131953142;
    public static final int present_note_sp_title_tablet = 2131953143;
    /**
     * The values jump by 66 here, from 2131953143 above to 2131953209.
     */
    public static final int previous_ai_result = 2131953209;
    public static final int privacy_note_policy_person_information = 2131953213;
    public static final int privacy_policy_declare_content_for_14_notify = 2131953217;
    /**
     * This is the widest gap in the file: 136, from 2131953217 on the line above to 2131953353
     * here.
     */
    public static final int privacy_policy_person_information = 2131953353;
    public static final int quick_card_sub_title = 2131953355;
    public static final int quick_input_preference_summary = 2131953356;
    public static final int quick_input_title = 2131953357;
    public static final int quick_note = 2131953358;
    public static final int quickly_look_note = 2131953362;
    public static final int quickly_look_notebook = 2131953363;
    public static final int quickly_look_todo = 2131953364;
    public static final int quinc_input_tip_content = 2131953365;
    public static final int reach_max_canvas_area = 2131953366;
    public static final int reached_add_limit = 2131953367;
    public static final int recent_delete = 2131953368;
    public static final int recent_used = 2131953370;
    public static final int recommended_card_not_generated_with_memory = 2131953371;
    public static final int recommended_card_not_generated_with_service_exception = 2131953372;
    public static final int recommended_card_not_generated_without_net = 2131953373;
    public static final int record = 2131953374;
    public static final int record_asr_error_unrecognize_language = 2131953375;
    public static final int record_asr_error_unsupported_language = 2131953376;
    public static final int record_asr_net_half_error = 2131953377;
    public static final int record_asr_service_error_lrc = 2131953378;
    public static final int record_asr_service_none_error_new = 2131953379;
    public static final int record_card_tips_new = 2131953380;
    public static final int record_long_error = 2131953381;
    public static final int record_number = 2131953382;
    public static final int record_short_error = 2131953383;
    public static final int record_summary_asr_service_summary = 2131953384;
    public static final int record_summary_net_half_error = 2131953385;
    public static final int record_summary_net_none_error = 2131953386;
    public static final int record_with_asr_error_unsupported_language = 2131953387;
    public static final int refuse_network = 2131953391;
    public static final int remove_note = 2131953395;
    public static final int rename_contact_name = 2131953397;
    public static final int replace_original_text = 2131953402;
    public static final int request_window_permission = 2131953403;
    public static final int request_window_permission_to_generate_summary = 2131953404;
    public static final int retry_limit_try_tomorrow = 2131953406;
    public static final int retry_now = 2131953407;
    public static final int rewrite_by_ai = 2131953410;
    public static final int rich_menu_decrease_indent = 2131953411;
    public static final int rich_menu_divider = 2131953412;
    public static final int rich_menu_increase_indent = 2131953413;
    public static final int rich_note_guide_experience = 2131953414;
    public static final int rich_note_paper = 2131953417;
    public static final int rich_note_share = 2131953421;
    public static final int rich_note_text_style_align = 2131953424;
    public static final int rich_note_text_style_bullet_dash = 2131953426;
    public static final int rich_note_text_style_bullet_hollow_circle = 2131953427;
    public static final int rich_note_text_style_bullet_solid_circle = 2131953428;
    public static final int rich_note_text_style_bullet_solid_diamond = 2131953429;
    public static final int rich_note_text_style_left_indent = 2131953432;
    public static final int rich_note_text_style_right_indent = 2131953437;
    public static final int rich_note_text_style_serial_number = 2131953438;
    public static final int rich_note_text_style_strikethrough = 2131953439;
    public static final int rich_note_text_style_text_color = 2131953441;
    public static final int rich_note_text_style_title = 2131953449;
    /**
     * save is 2131953472, which comes 23 after the field above (2131953449), so 22 numbers between
     * them are unused.
     */
    public static final int save = 2131953472;
    public static final int save_as_new_note = 2131953473;
    public static final int save_note = 2131953475;
    public static final int save_this_note = 2131953478;
    public static final int save_to_collection = 2131953479;
    public static final int save_to_file_manager = 2131953480;
    public static final int save_video_tips = 2131953482;
    public static final int save_video_tips_new = 2131953483;
    public static final int saved_to_gallery = 2131953484;
    /**
     * The values jump from 2131953484 above to 2131953512 here, leaving 27 numbers without a
     * field.
     */
    public static final int schedule = 2131953512;
    public static final int schedule_add = 2131953513;
    public static final int schedule_alam_permission_dialog_title = 2131953514;
    public static final int schedule_alarm_permission_dialog_msg = 2131953516;
    public static final int schedule_alarm_permission_dialog_msg_above_OS16 = 2131953517;
    public static final int schedule_dest = 2131953518;
    public static final int schedule_dialog_itmes_copy_time = 2131953519;
    public static final int schedule_dialog_itmes_create_calendar = 2131953520;
    public static final int schedule_dialog_itmes_create_todo = 2131953521;
    public static final int screen_on_dialog_msg_new = 2131953522;
    public static final int screen_on_permission_dialog_msg_by_quicknote_new = 2131953523;
    public static final int screen_on_permission_dialog_msg_by_setting__new = 2131953524;
    public static final int screen_on_permission_dialog_msg_new = 2131953525;
    public static final int screen_on_tips_content_new = 2131953526;
    public static final int search_no_note = 2131953530;
    public static final int search_notebook = 2131953531;
    public static final int search_private_note = 2131953532;
    public static final int select = 2131953539;
    /**
     * ai_select_all, memo_note_select_all and select_all hold 2131951805, 2131952698 and
     * 2131953540. Sharing words in their names does not make them interchangeable; each is a
     * distinct key.
     */
    public static final int select_all = 2131953540;
    public static final int select_extend = 2131953541;
    public static final int service_exception_try_again_later = 2131953554;
    public static final int set_encrypted_to_folder = 2131953555;
    public static final int set_password_for_notebook = 2131953556;
    public static final int set_to_private_dialog_first_message = 2131953558;
    public static final int set_to_private_dialog_first_message_new = 2131953559;
    public static final int set_to_private_toast = 2131953560;
    public static final int set_unencrypted_to_folder = 2131953561;
    public static final int setting = 2131953562;
    public static final int setting_article_collections_explanation = 2131953564;
    public static final int setting_automatic_summary_of_article_collections = 2131953565;
    public static final int setting_big_model_info = 2131953566;
    /**
     * The share_ block starts at 2131953576 after a jump from 2131953566 above. Inside the block,
     * share_v2_logo_1 to _3 later run unbroken from 2131953605 to 2131953607.
     */
    public static final int share_by_pdf = 2131953576;
    public static final int share_by_txt = 2131953577;
    public static final int share_by_word = 2131953578;
    public static final int share_link_app_name = 2131953586;
    public static final int share_link_do_not_close = 2131953587;
    public static final int share_link_generate_failed = 2131953588;
    public static final int share_link_generating_and_wait = 2131953589;
    public static final int share_link_generation_failed = 2131953590;
    public static final int share_link_generation_failed_try_again = 2131953591;
    public static final int share_link_has_been_generated = 2131953592;
    public static final int share_link_no_have_network = 2131953593;
    public static final int share_link_no_network_connection = 2131953594;
    public static final int share_note_text = 2131953599;
    public static final int share_of_link = 2131953600;
    public static final int share_of_link_generating = 2131953601;
    public static final int share_rich_note = 2131953602;
    public static final int share_rich_note_and_long_press_to_share_attachment = 2131953603;
    public static final int share_v2_logo_1 = 2131953605;
    public static final int share_v2_logo_2 = 2131953606;
    public static final int share_v2_logo_3 = 2131953607;
    public static final int show_all = 2131953610;
    public static final int show_as_card = 2131953611;
    public static final int show_as_link = 2131953612;
    public static final int show_link_preview = 2131953614;
    /**
     * The skin_window_ fields run unbroken from 2131953626 to 2131953631. They come after a gap of
     * eleven numbers following 2131953614.
     */
    public static final int skin_window_dot_matrix = 2131953626;
    public static final int skin_window_empty = 2131953627;
    public static final int skin_window_grid = 2131953628;
    public static final int skin_window_horizontal_line = 2131953629;
    public static final int skin_window_white = 2131953630;
    public static final int skin_window_whiteboard = 2131953631;
    public static final int small_title = 2131953632;
    public static final int smooth_snack_bar_alert = 2131953633;
    public static final int smooth_snack_bar_alert_new = 2131953634;
    public static final int smooth_snack_bar_amend = 2131953635;
    public static final int smooth_snack_bar_msg = 2131953636;
    public static final int specify_note = 2131953641;
    public static final int specify_notes = 2131953642;
    public static final int speech_asr_state_close_by_no_response = 2131953643;
    public static final int speech_audio_paly_pause = 2131953644;
    public static final int speech_audio_palying = 2131953645;
    public static final int speech_audio_recorder = 2131953646;
    public static final int speech_audio_recorder_pause = 2131953647;
    public static final int speech_audio_tips_content = 2131953648;
    public static final int speech_continue_palying = 2131953650;
    public static final int speech_continue_recorder = 2131953651;
    public static final int speech_error_network_not_available = 2131953653;
    public static final int speech_error_time_out = 2131953656;
    public static final int speech_group = 2131953657;
    public static final int speech_group_cancel = 2131953658;
    public static final int speech_permission_content = 2131953660;
    public static final int speech_permission_dialog_content = 2131953661;
    public static final int speech_record_audio_content = 2131953662;
    public static final int speech_record_complete = 2131953663;
    public static final int speech_record_continue = 2131953664;
    public static final int speech_record_exit = 2131953665;
    public static final int speech_record_exit_dialog_content = 2131953666;
    public static final int speech_record_exit_dialog_content_new = 2131953667;
    public static final int speech_record_exit_new = 2131953668;
    public static final int speech_record_limit_notify_azure = 2131953669;
    public static final int speech_record_limit_notify_breeno = 2131953670;
    public static final int speech_record_pause = 2131953671;
    public static final int speech_record_save_toast = 2131953674;
    public static final int speech_record_time_limit_one_hour = 2131953676;
    /**
     * The two language keys take neighbouring values, 2131953678 and 2131953679, with chinese
     * before english by character order. Code picking one of them should name the field and not
     * add an offset.
     */
    public static final int speech_recorder_language_chinese = 2131953678;
    public static final int speech_recorder_language_english = 2131953679;
    public static final int speech_service_running = 2131953680;
    public static final int start_microphone_permissions = 2131953683;
    public static final int stop_generate = 2131953685;
    public static final int stop_generating = 2131953686;
    public static final int sub_title = 2131953691;
    public static final int summary_ai = 2131953692;
    public static final int summary_article = 2131953693;
    public static final int summary_contact_name = 2131953695;
    public static final int summary_content_long_error = 2131953696;
    public static final int summary_content_short_error = 2131953697;
    public static final int summary_document = 2131953698;
    public static final int summary_end_of_paragraph_1 = 2131953699;
    public static final int summary_end_of_paragraph_2 = 2131953700;
    public static final int summary_end_of_paragraph_3 = 2131953701;
    public static final int summary_floating_window_permissions_error = 2131953702;
    public static final int summary_generate_error_and_incompleted_content_saved = 2131953703;
    public static final int summary_generate_has_cancel = 2131953704;
    public static final int summary_generate_limit = 2131953705;
    public static final int summary_generating_try_later = 2131953706;
    public static final int summary_get_link_content_error = 2131953707;
    /**
     * There are ten keyword-title fields, and their order is 1, 10, 2, up to 9. Text order puts
     * _10 (2131953709) directly after _1 (2131953708) and before _2 (2131953710). Code that
     * selects one by a number must map the number to a field name itself. Adding n − 1 to the
     * first value would give title 10's value when n is 2.
     */
    public static final int summary_keywords_title_1 = 2131953708;
    public static final int summary_keywords_title_10 = 2131953709;
    public static final int summary_keywords_title_2 = 2131953710;
    public static final int summary_keywords_title_3 = 2131953711;
    public static final int summary_keywords_title_4 = 2131953712;
    public static final int summary_keywords_title_5 = 2131953713;
    public static final int summary_keywords_title_6 = 2131953714;
    public static final int summary_keywords_title_7 = 2131953715;
    public static final int summary_keywords_title_8 = 2131953716;
    public static final int summary_keywords_title_9 = 2131953717;
    public static final int summary_net_half_error = 2131953718;
    public static final int summary_net_none_error = 2131953719;
    public static final int summary_oom_half_error = 2131953720;
    public static final int summary_oom_none_error = 2131953721;
    public static final int summary_other = 2131953722;
    public static final int summary_picture_mark = 2131953723;
    public static final int summary_safety_half_error = 2131953724;
    public static final int summary_safety_none_error = 2131953725;
    public static final int summary_service_half_error = 2131953726;
    public static final int summary_service_none_error = 2131953727;
    public static final int summary_stop_confirm = 2131953728;
    public static final int summary_stop_confirm_msg = 2131953729;
    public static final int summary_stop_confirm_title = 2131953730;
    public static final int summary_streaming = 2131953731;
    public static final int summary_timeout_half_error = 2131953732;
    public static final int summary_timeout_none_error = 2131953733;
    /**
     * These follow the same ordering as the keyword titles: _1 is 2131953734, _10 is 2131953735,
     * _2 is 2131953736 and _9 is 2131953743. Working out a value as 2131953734 + (n − 1) is
     * correct only for n = 1.
     */
    public static final int summary_title_1 = 2131953734;
    public static final int summary_title_10 = 2131953735;
    public static final int summary_title_2 = 2131953736;
    public static final int summary_title_3 = 2131953737;
    public static final int summary_title_4 = 2131953738;
    public static final int summary_title_5 = 2131953739;
    public static final int summary_title_6 = 2131953740;
    public static final int summary_title_7 = 2131953741;
    public static final int summary_title_8 = 2131953742;
    public static final int summary_title_9 = 2131953743;
    public static final int summary_todo_title_1 = 2131953744;
    public static final int summary_todo_title_2 = 2131953745;
    public static final int summary_todo_title_3 = 2131953746;
    public static final int summary_todo_title_4 = 2131953747;
    /**
     * The values jump from 2131953747 above to 2131953754 here, leaving six numbers without a
     * field.
     */
    public static final int switch_img_big_small = 2131953754;
    public static final int switch_to_big_img = 2131953758;
    public static final int switch_to_small_img = 2131953759;
    public static final int sys_protocol_version_update_card_tips = 2131953764;
    public static final int system_exception_insert_failed = 2131953765;
    public static final int table_add_column = 2131953766;
    public static final int table_add_row = 2131953767;
    public static final int table_color_desc = 2131953768;
    public static final int table_delete_column = 2131953769;
    public static final int table_delete_row = 2131953770;
    public static final int table_limit_column_size = 2131953771;
    public static final int table_limit_input_type = 2131953772;
    public static final int table_limit_row_size = 2131953773;
    public static final int table_limit_word_count = 2131953774;
    public static final int table_move_down = 2131953775;
    public static final int table_move_left = 2131953776;
    public static final int table_move_right = 2131953777;
    public static final int table_move_up = 2131953778;
    public static final int table_style = 2131953779;
    public static final int take_photo = 2131953780;
    public static final int take_video = 2131953783;
    public static final int talkback_btn_redo = 2131953784;
    public static final int talkback_btn_undo = 2131953785;
    public static final int talkback_pause = 2131953786;
    public static final int talkback_play = 2131953787;
    public static final int text_already_cut = 2131953790;
    public static final int text_handwriting = 2131953791;
    public static final int text_opening = 2131953792;
    public static final int text_song_typeface = 2131953793;
    public static final int text_spheroid = 2131953794;
    public static final int thirdlog_iamge_deleta_content = 2131953796;
    public static final int thirdlog_iamge_deleta_title = 2131953797;
    public static final int this_generation_has_copied = 2131953798;
    public static final int this_generation_has_saved = 2131953799;
    /**
     * time_day (2131953801), time_default (2131953802) and time_one_hour (2131953803) are followed
     * by time_ten_hour at 2131953805. So 2131953804 has no field in this group.
     */
    public static final int time_day = 2131953801;
    public static final int time_default = 2131953802;
    public static final int time_one_hour = 2131953803;
    public static final int time_ten_hour = 2131953805;
    public static final int tips_cloud_sync_desc = 2131953810;
    public static final int tips_cloud_sync_device = 2131953811;
    public static final int tips_cloud_sync_title = 2131953812;
    public static final int tips_look_cloud_data = 2131953817;
    public static final int title = 2131953821;
    public static final int title_asr = 2131953822;
    public static final int title_bar_note_edit = 2131953823;
    public static final int title_delete_note_book = 2131953826;
    public static final int title_delete_notebook_all = 2131953827;
    public static final int title_distinguish_text = 2131953831;
    public static final int title_distinguish_text_new = 2131953832;
    public static final int title_extra = 2131953833;
    public static final int title_file = 2131953834;
    public static final int title_speech_dialog_cancel = 2131953837;
    public static final int title_table = 2131953838;
    public static final int title_take_photo = 2131953839;
    public static final int title_v2_distinguish_text = 2131953840;
    public static final int to_calendar_exception = 2131953841;
    public static final int to_calendar_experience = 2131953842;
    public static final int to_calendar_no_app_tip2 = 2131953843;
    public static final int to_calendar_please_download_app2 = 2131953844;
    public static final int to_do_list = 2131953846;
    /**
     * The three toast_ai_copy_ keys run 2131953847 to 2131953849. The key ending
     * text_and_attachment_exceed comes before text_exceed because a sorts before e.
     */
    public static final int toast_ai_copy_attachment_exceed = 2131953847;
    public static final int toast_ai_copy_text_and_attachment_exceed = 2131953848;
    public static final int toast_ai_copy_text_exceed = 2131953849;
    public static final int toast_already_has_voice = 2131953850;
    public static final int toast_file_name_empty = 2131953854;
    public static final int toast_file_name_illegal_input_char = 2131953855;
    public static final int toast_name_illegal_input_char = 2131953859;
    public static final int toast_undo_limit = 2131953864;
    public static final int toast_voice_in_call = 2131953865;
    public static final int toast_voice_not_support_drag = 2131953866;
    public static final int todo_app_name = 2131953870;
    public static final int todo_card_offline_calendar_install = 2131953872;
    public static final int todo_card_offline_notice = 2131953873;
    public static final int todo_card_offline_notice_title = 2131953874;
    public static final int todo_card_offline_tips = 2131953875;
    public static final int todo_card_view_detail_tips = 2131953876;
    public static final int todo_delete_all_cloud = 2131953884;
    public static final int todo_delete_all_local = 2131953885;
    public static final int todo_delete_one_cloud = 2131953886;
    public static final int todo_delete_one_local = 2131953887;
    public static final int todo_done_group = 2131953888;
    public static final int todo_list_title_text = 2131953892;
    public static final int todo_new_experience_tips = 2131953895;
    public static final int todo_new_experience_tips2 = 2131953896;
    public static final int todo_transfer_guide = 2131953924;
    public static final int todo_transfer_guide_tips2 = 2131953925;
    public static final int todo_transfer_to_calendar = 2131953926;
    public static final int todo_undo_group = 2131953927;
    public static final int todo_widget_add = 2131953930;
    public static final int toggle_recognition_language = 2131953935;
    public static final int toolbar_add_bookmark = 2131953936;
    public static final int toolbar_add_key_points = 2131953937;
    public static final int toolbar_ai_writter = 2131953938;
    public static final int toolbar_divider_style = 2131953942;
    public static final int toolbar_mark_key_points = 2131953944;
    public static final int toolbar_remove_key_points = 2131953945;
    public static final int toolbar_search = 2131953946;
    public static final int toolbar_text_background_color = 2131953948;
    public static final int toolbar_text_style = 2131953949;
    public static final int toolbar_text_style_bold = 2131953950;
    public static final int toolbar_text_style_color = 2131953951;
    public static final int toolbar_text_under_line = 2131953952;
    public static final int toolbar_text_wave_line = 2131953953;
    public static final int turn_on_automatic_summary_of_article_collections = 2131953959;
    public static final int ui_summary_error = 2131953961;
    public static final int ui_summary_fail = 2131953962;
    public static final int ui_summary_no_network = 2131953963;
    public static final int ui_summary_request_fail = 2131953964;
    public static final int ui_summary_request_over_time = 2131953965;
    public static final int uncategorized_folder = 2131953967;
    public static final int unknown = 2131953968;
    public static final int update_button_text = 2131953971;
    public static final int update_note_card_tips = 2131953976;
    public static final int update_note_edit = 2131953977;
    public static final int update_note_title = 2131953978;
    public static final int update_note_top_tips = 2131953979;
    public static final int update_note_upgrade = 2131953980;
    public static final int update_record_content = 2131953981;
    public static final int update_record_title = 2131953982;
    /**
     * The values jump from 2131953982 on the line above to 2131954008 here, leaving 25 numbers
     * without a field.
     */
    public static final int voice_card_tips = 2131954008;
    public static final int voice_card_title = 2131954009;
    public static final int voice_card_title_lite = 2131954010;
    public static final int voice_content = 2131954011;
    public static final int voice_content_lite = 2131954012;
    public static final int voice_summary = 2131954013;
    public static final int waht_functions_calendar_todo = 2131954014;
    public static final int wait = 2131954015;
    public static final int web_dialog_items_copy_url = 2131954016;
    public static final int web_dialog_items_open_url = 2131954017;
    public static final int web_dialog_items_open_with_overlay_window = 2131954018;
    public static final int web_dialog_items_save_url = 2131954019;
    public static final int withdraw = 2131954023;
    public static final int withdraw_user_info_agree = 2131954024;
    /**
     * The number 2131954025 is skipped between the field above and this one. The last two withdraw
     * keys then continue at 2131954026 and 2131954027.
     */
    public static final int withdraw_user_info_agree_content_new = 2131954026;
    public static final int withdraw_user_info_agree_content_new_cloud_sync = 2131954027;
    /**
     * This is the last and largest value listed, 2131954034. It is 2389 above the first field's
     * 2131951645 and well under Integer.MAX_VALUE (2147483647), so it fits in an int and stays
     * positive.
     */
    public static final int yesterday = 2131954034;

    /**
     * This private, empty constructor replaces the implicit public one, so no code outside the
     * class can create an instance. An instance would serve no purpose, since every member is
     * static.
     */
    private R$string() {
    }
}
