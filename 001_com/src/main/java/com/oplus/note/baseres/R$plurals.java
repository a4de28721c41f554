/*
 * Holds plural resource identifiers that ascend strictly with field order, from 2131820545 to
 * 2131820615. The six fields left blank here are assigned once in the static block and read from
 * this class at run time; the rest are constant expressions copied into the code that refers to
 * them.
 */
package com.oplus.note.baseres;

public final class R$plurals {
    public static final int ai_rewrite_count_toast = 2131820545;
    /**
     * The seven aigc fields run consecutively from 2131820546 to 2131820552.
     */
    public static final int aigc_content_few_new = 2131820546;
    public static final int aigc_content_few_underword = 2131820547;
    public static final int aigc_content_too_many_content_end_new = 2131820548;
    public static final int aigc_content_too_many_content_end_over = 2131820549;
    public static final int aigc_content_too_many_content_start_new = 2131820550;
    public static final int aigc_content_too_many_content_start_over = 2131820551;
    public static final int aigc_contiune_confirm_desc = 2131820552;
    public static final int attachment_limit_reached = 2131820553;
    public static final int audio_n = 2131820554;
    public static final int cloud_storage_full = 2131820555;
    public static final int contact_n = 2131820557;
    public static final int data_sync_attach_fail = 2131820559;
    public static final int delete_some_call_content_new = 2131820560;
    public static final int delete_some_record_content = 2131820561;
    public static final int generating_count_remain = 2131820565;
    public static final int hand_paint_note_select_page_nums = 2131820566;
    public static final int have_find_n = 2131820567;
    /**
     * Set in the static block to 2131820571, between have_find_n at 2131820567 and n_todo at
     * 2131820572.
     */
    public static final int n_note;
    public static final int n_todo = 2131820572;
    /**
     * The four note delete fields are 2131820573 to 2131820576, and the two
     * notebook_delete_local_multi fields continue at 2131820577 and 2131820578.
     */
    public static final int note_delete_n_cloud = 2131820573;
    public static final int note_delete_n_local = 2131820574;
    public static final int note_thorough_delete_n_cloud = 2131820575;
    public static final int note_thorough_delete_n_local = 2131820576;
    public static final int notebook_delete_local_multi_cloud;
    public static final int notebook_delete_local_multi_local;
    /**
     * recent_delete_remaining_day gets 2131820580 in the static block, one below
     * record_cut_down_save_time.
     */
    public static final int recent_delete_remaining_day;
    public static final int record_cut_down_save_time = 2131820581;
    public static final int record_cut_down_save_time_notify = 2131820582;
    /**
     * The four rewrite_finish fields run from 2131820584 to 2131820587.
     */
    public static final int rewrite_finish_add = 2131820584;
    public static final int rewrite_finish_add_words = 2131820585;
    public static final int rewrite_finish_reduce = 2131820586;
    public static final int rewrite_finish_reduce_words = 2131820587;
    public static final int schedule_n = 2131820590;
    public static final int snackbar_content_saved = 2131820591;
    /**
     * The three some_contents_will_be_deleted fields are consecutive, from 2131820592 to
     * 2131820594.
     */
    public static final int some_contents_will_be_deleted = 2131820592;
    public static final int some_contents_will_be_deleted_new = 2131820593;
    public static final int some_contents_will_be_deleted_record = 2131820594;
    public static final int summary_key_n = 2131820595;
    public static final int sync_item = 2131820596;
    /**
     * table_delete_columns, table_delete_rows and table_limit_reached take 2131820597, 2131820598
     * and 2131820599.
     */
    public static final int table_delete_columns = 2131820597;
    public static final int table_delete_rows = 2131820598;
    public static final int table_limit_reached = 2131820599;
    public static final int tips_device_num = 2131820600;
    /**
     * Assigned 2131820601 in the static block, below tips_split_into_new_notes_new at 2131820603.
     */
    public static final int tips_select_content_can_not_import;
    public static final int tips_split_into_new_notes_new = 2131820603;
    public static final int tips_split_into_notes_new = 2131820604;
    public static final int title_delete_notebook_multi;
    public static final int to_do_n = 2131820609;
    public static final int todo_all_count = 2131820610;
    public static final int todo_delete_n_cloud = 2131820611;
    public static final int todo_delete_n_local = 2131820612;
    public static final int todo_done_count = 2131820613;
    public static final int todo_plus = 2131820614;
    public static final int todo_undo_count = 2131820615;

    static {
        // The assignments keep the declaration order of the blank finals, and each must be
        // assigned exactly once here.
        n_note = 2131820571;
        notebook_delete_local_multi_cloud = 2131820577;
        notebook_delete_local_multi_local = 2131820578;
        recent_delete_remaining_day = 2131820580;
        tips_select_content_can_not_import = 2131820601;
        title_delete_notebook_multi = 2131820607;
    }

    private R$plurals() {
    }
}
