/*
 * Maps names to integer view ids. findViewById takes such an id, searches the view hierarchy and
 * returns the first matching view, or null when none carries it. A lookup in a hierarchy that
 * lacks the id therefore yields null rather than an error. The ids are keys only, declared in no
 * sorted order, and the private constructor keeps the class from being instantiated.
 */
package com.oplus.note.scenecard;

/**
 * Every value is a compile-time constant, so it can label a switch case over View.getId(). The ids
 * must stay distinct for such a switch to compile, since Java rejects duplicate case labels.
 */
public final class R$id {
    public static final int amv_media = 2131361969;

    public static final int appbar_layout = 2131361991;

    /**
     * asr_for_animation, content_for_animation and time_for_animation are separate from asr,
     * content and time. For example, asr is 2131361994 and asr_for_animation is 2131361995.
     */
    public static final int asr_for_animation = 2131361995;

    public static final int back = 2131362007;

    public static final int barrier_create = 2131362015;

    public static final int barrier_detail = 2131362016;

    public static final int bg_color = 2131362027;

    /**
     * btn_cancel (2131362065) and btn_confirm (2131362068) differ, so a click handler can tell the
     * two apart by id.
     */
    public static final int btn_cancel = 2131362065;

    public static final int btn_confirm = 2131362068;

    public static final int card = 2131362124;

    public static final int cl_detail_date = 2131362165;

    public static final int cl_input_content = 2131362169;

    public static final int container = 2131362220;

    public static final int content = 2131362222;

    public static final int content_for_animation = 2131362226;

    public static final int create_panel = 2131362314;

    public static final int done = 2131362435;

    public static final int dynamic = 2131362452;

    public static final int eav_input_title_wave = 2131362458;

    public static final int empty_layout = 2131362485;

    public static final int empty_layout_surprise = 2131362486;

    public static final int fl_cancel_icon_white = 2131362543;

    public static final int fl_input_title = 2131362547;

    public static final int four2four = 2131362577;

    public static final int gl_detail_empty = 2131362592;

    public static final int guideline_create = 2131362629;

    public static final int guideline_list = 2131362630;

    public static final int head_mask = 2131362641;

    public static final int highlight_mask = 2131362652;

    public static final int home = 2131362656;

    public static final int iv_create_icon_voice_white = 2131362761;

    public static final int iv_detail_bg = 2131362765;

    public static final int iv_remove_alert = 2131362795;

    public static final int iv_wave_default = 2131362815;

    public static final int lottie_view = 2131362942;

    public static final int lv_create = 2131362947;

    public static final int n2four = 2131363100;

    public static final int normal = 2131363131;

    public static final int rl_create_root = 2131363460;

    public static final int root = 2131363466;

    public static final int two2four = 2131364000;

    public static final int two2two = 2131364001;

    /**
     * eav_no_permission_surprise is 2131362460, one above eav_no_permission at 2131362459, which
     * is declared near the end; the two are separate keys.
     */
    public static final int eav_no_permission_surprise = 2131362460;

    public static final int fl_surprise_back = 2131362550;

    public static final int tv_detail_content = 2131363892;

    public static final int fl_cancel_icon = 2131362542;

    public static final int iv_cancel_icon = 2131362755;

    public static final int time_for_animation = 2131363754;

    public static final int surprise_view = 2131363661;

    public static final int tv_surprise_title = 2131363979;

    public static final int tv_surprise_desc = 2131363978;

    public static final int iv_all_done = 2131362747;

    public static final int lv_surprise = 2131362948;

    public static final int rl_create_button_container = 2131363459;

    public static final int title_bar = 2131363770;

    public static final int fl_create_icon_list = 2131362544;

    public static final int tv_create_text = 2131363886;

    public static final int iv_create_icon_mask = 2131362759;

    public static final int iv_create_icon_default = 2131362757;

    public static final int sv_input_content = 2131363663;

    public static final int tv_input_content = 2131363921;

    public static final int fl_input_content = 2131362546;

    public static final int tv_input_title_hint = 2131363922;

    public static final int title = 2131363768;

    public static final int subtitle = 2131363653;

    public static final int ll_alert_time = 2131362884;

    public static final int iv_create_icon_list = 2131362758;

    public static final int iv_alert_time = 2131362746;

    public static final int recycler = 2131363419;

    public static final int whole_background = 2131364103;

    public static final int todo_count = 2131363782;

    public static final int overdue = 2131363260;

    public static final int tv_cancel_text = 2131363879;

    public static final int tv_alert_time = 2131363871;

    public static final int item_count = 2131362726;

    public static final int tb_detail = 2131363710;

    public static final int sv_detail = 2131363662;

    public static final int iv_create_icon_voice = 2131362760;

    /**
     * rootView (2131363467) and root (2131363466) are adjacent but distinct ids, so a lookup for
     * one never returns a view given the other.
     */
    public static final int rootView = 2131363467;

    public static final int asr = 2131361994;

    public static final int tv_well_done = 2131363994;

    public static final int eav_no_permission = 2131362459;

    public static final int tv_detail_date = 2131363893;

    public static final int time = 2131363752;

    public static final int tv_all_done = 2131363872;

    private R$id() {
    }
}
