/*
 * Maps string names to integer ids of string resources. getString and getText resolve an id to
 * text for the current locale, and getString with format arguments fills placeholders defined in
 * the resource. The wording and any placeholders therefore live in the resource table rather than
 * here. As in the other id classes, fields are compile-time constants and their order carries no
 * meaning.
 */
package com.oplus.note.scenecard;

public final class R$string {
    public static final int empty_content = 2131952437;

    public static final int network_unavailable = 2131952816;

    public static final int permission_open = 2131953097;

    public static final int scene_btn_cancel = 2131953487;

    public static final int scene_btn_create = 2131953488;

    public static final int scene_btn_done = 2131953490;

    public static final int scene_connect_failed = 2131953494;

    public static final int scene_connecting = 2131953495;

    public static final int scene_listening_reach_limit = 2131953498;

    public static final int scene_listening_stop = 2131953499;

    public static final int scene_listening_to_end = 2131953500;

    public static final int scene_network_error = 2131953503;

    public static final int scene_no_permission = 2131953504;

    public static final int scene_open = 2131953505;

    public static final int scene_open_permission = 2131953506;

    public static final int scene_open_phone = 2131953507;

    public static final int scene_open_xiaobu = 2131953508;

    public static final int scene_permission_des = 2131953509;

    public static final int scene_press_to_create = 2131953510;

    public static final int scene_voice_not_recognized = 2131953511;

    /**
     * transition_name_bg, transition_name_content and transition_name_date are string ids like the
     * rest; code must call getString to obtain the text before using it as a name.
     */
    public static final int transition_name_bg = 2131953954;

    public static final int transition_name_content = 2131953955;

    public static final int transition_name_date = 2131953956;

    public static final int todo_all_done_today = 2131953869;

    public static final int todo_app_name = 2131953870;

    public static final int todo_continue_notification = 2131953880;

    public static final int todo_continue_user = 2131953881;

    public static final int todo_create_executing = 2131953883;

    public static final int todo_expired = 2131953890;

    public static final int todo_list_title = 2131953891;

    public static final int todo_open_continue = 2131953897;

    public static final int todo_open_edit = 2131953898;

    public static final int todo_sync_toast_no_todo = 2131953913;

    public static final int todo_toast_cancel = 2131953916;

    public static final int todo_well_done = 2131953928;

    public static final int todo_wow = 2131953934;

    public static final int select_speech_language_hint = 2131953542;

    public static final int unable_to_connect_google_service = 2131953966;

    public static final int todo_break_create = 2131953871;

    public static final int scene_all_done = 2131953485;

    public static final int scene_all_done_title = 2131953486;

    public static final int todo_net_error = 2131953893;

    public static final int todo_network_error_retry = 2131953894;

    public static final int scene_microphone_occupied = 2131953501;

    public static final int scene_btn_delete = 2131953489;

    public static final int todo_all_done = 2131953868;

    /**
     * scene_milestone_done and scene_lastweek_done are plain strings, separate from
     * R$plurals.scene_milestone and R$plurals.scene_lastweek. They are read with getString rather
     * than getQuantityString.
     */
    public static final int scene_milestone_done = 2131953502;

    /**
     * scene_category_today (2131953491) sorts before tomorrow (2131953492) and yesterday
     * (2131953493), although it is declared after both.
     */
    public static final int scene_category_tomorrow = 2131953492;

    public static final int scene_category_yesterday = 2131953493;

    public static final int scene_category_today = 2131953491;

    public static final int todo_scenecard_name = 2131953902;

    public static final int scene_listening = 2131953497;

    public static final int todo_press_to_create = 2131953901;

    public static final int scene_lastweek_done = 2131953496;

    public static final int todo_speak_short = 2131953911;

    public static final int todo_toast_content_full = 2131953917;

    public static final int todo_toast_content_remain = 2131953918;

    public static final int todo_toast_done = 2131953919;

    public static final int todo_toast_network_error = 2131953920;

    public static final int todo_toast_no_content = 2131953921;

    public static final int todo_toast_no_permission = 2131953922;

    public static final int todo_toast_preparing = 2131953923;

    public static final int todo_continue_micphone = 2131953879;

    public static final int coui_lottie_loading_large_json = 2131952140;

    public static final int todo_alarm_date = 2131953867;

    public static final int back_description = 2131951893;

    private R$string() {
    }
}
