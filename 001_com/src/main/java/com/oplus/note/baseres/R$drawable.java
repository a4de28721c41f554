/*
 * Holds drawable resource identifiers. Values rise strictly with field order and no two fields
 * share one, from ai_pic at 2131231509 up to toast_frame_lockscreen at 2131233483. Fields
 * initialized at declaration are constant expressions inlined into the code that refers to them,
 * while the blank finals are set once in the static block and fetched from this class at run time,
 * so only the blank finals pick up a new value without rebuilding callers.
 */
package com.oplus.note.baseres;

public final class R$drawable {
    /**
     * Set in the static block to 2131231509, one below ai_pic_svg.
     */
    public static final int ai_pic;
    public static final int ai_pic_svg = 2131231510;
    public static final int aigc_star_anim_drawable = 2131231521;
    /**
     * crop_item, crop_item_disable and cutout_icon take the consecutive ids 2131232068, 2131232069
     * and 2131232070.
     */
    public static final int crop_item = 2131232068;
    public static final int crop_item_disable = 2131232069;
    public static final int cutout_icon = 2131232070;
    /**
     * The three enhance fields run from 2131232508 to 2131232510 in declaration order.
     */
    public static final int enhance_icon = 2131232508;
    public static final int enhance_image = 2131232509;
    public static final int enhance_image_color = 2131232510;
    public static final int file_not_exist;
    /**
     * From ic_ai_paint at 2131232614 to ic_aigc_delete_pad at 2131232619, six fields share a
     * consecutive run, and two of them, ic_ai_paint_chart and ic_ai_paint_style, are set in the
     * static block.
     */
    public static final int ic_ai_paint = 2131232614;
    public static final int ic_ai_paint_chart;
    public static final int ic_ai_paint_chart_color = 2131232616;
    public static final int ic_ai_paint_style;
    public static final int ic_ai_paint_style_color = 2131232618;
    public static final int ic_aigc_delete_pad = 2131232619;
    public static final int ic_launcher_nearme_note;
    /**
     * The four icon_aigc fields declared here are 2131232810 to 2131232813, and
     * icon_aigc_text_stop follows at 2131232814 through the static block.
     */
    public static final int icon_aigc_adjustment = 2131232810;
    public static final int icon_aigc_copy = 2131232811;
    public static final int icon_aigc_refresh = 2131232812;
    public static final int icon_aigc_save_as_note = 2131232813;
    public static final int icon_aigc_text_stop;
    public static final int icon_btn_aigc_delete = 2131232816;
    public static final int icon_img_switch = 2131232824;
    public static final int icon_paint_home_page = 2131232828;
    public static final int icon_paint_note = 2131232829;
    /**
     * The icon_preference fields and icon_prefrence_aigc_reduce_page form a consecutive run from
     * 2131232831 to 2131232838.
     */
    public static final int icon_preference_aigc_composition = 2131232831;
    public static final int icon_preference_aigc_extend = 2131232832;
    public static final int icon_preference_aigc_extend_page;
    public static final int icon_preference_aigc_formally;
    public static final int icon_preference_aigc_olloquially;
    public static final int icon_preference_aigc_organise = 2131232836;
    public static final int icon_preference_aigc_polish = 2131232837;
    public static final int icon_prefrence_aigc_reduce_page;
    public static final int icon_text_home_page = 2131232839;
    public static final int img = 2131232854;
    /**
     * note_ic_add and its _disable and _normal variants are 2131233053, 2131233054 and 2131233055.
     */
    public static final int note_ic_add = 2131233053;
    public static final int note_ic_add_disable = 2131233054;
    public static final int note_ic_add_normal = 2131233055;
    public static final int note_ic_calendar;
    public static final int note_ic_contact;
    /**
     * note_ic_copy is 2131233059 from the static block, just below note_ic_copy_disable at
     * 2131233060, and note_ic_copy_normal follows at 2131233061.
     */
    public static final int note_ic_copy;
    public static final int note_ic_copy_disable = 2131233060;
    public static final int note_ic_copy_normal;
    public static final int note_ic_crop = 2131233062;
    /**
     * note_ic_cut, set to 2131233063 in the static block, comes before note_ic_cut_disable and
     * note_ic_cut_normal at 2131233064 and 2131233065.
     */
    public static final int note_ic_cut;
    public static final int note_ic_cut_disable = 2131233064;
    public static final int note_ic_cut_normal = 2131233065;
    public static final int note_ic_decrypt;
    public static final int note_ic_decrypted_disabled = 2131233067;
    public static final int note_ic_decrypted_normal = 2131233068;
    public static final int note_ic_delete;
    public static final int note_ic_delete_disabled = 2131233070;
    public static final int note_ic_delete_error = 2131233071;
    public static final int note_ic_delete_normal = 2131233072;
    public static final int note_ic_download;
    public static final int note_ic_download_disable = 2131233075;
    public static final int note_ic_download_normal;
    /**
     * The three note_ic_edit_complete fields run from 2131233077 to 2131233079.
     */
    public static final int note_ic_edit_complete = 2131233077;
    public static final int note_ic_edit_complete_disable = 2131233078;
    public static final int note_ic_edit_complete_normal = 2131233079;
    public static final int note_ic_email;
    public static final int note_ic_encrypt;
    public static final int note_ic_encrypted_disabled = 2131233082;
    public static final int note_ic_encrypted_normal = 2131233083;
    public static final int note_ic_express;
    public static final int note_ic_files = 2131233086;
    public static final int note_ic_hide_link_preview = 2131233087;
    public static final int note_ic_link = 2131233088;
    public static final int note_ic_mark = 2131233089;
    public static final int note_ic_message;
    public static final int note_ic_navigation;
    public static final int note_ic_open = 2131233092;
    public static final int note_ic_paper = 2131233093;
    public static final int note_ic_paste = 2131233094;
    public static final int note_ic_phone;
    public static final int note_ic_share;
    public static final int note_ic_share_disable = 2131233098;
    public static final int note_ic_share_normal;
    public static final int note_ic_show_link_preview = 2131233100;
    public static final int note_ic_switch_pattern = 2131233101;
    /**
     * The six table fields run consecutively from 2131233102 to 2131233107.
     */
    public static final int note_ic_table_add_col = 2131233102;
    public static final int note_ic_table_add_row = 2131233103;
    public static final int note_ic_table_move_down = 2131233104;
    public static final int note_ic_table_move_left = 2131233105;
    public static final int note_ic_table_move_right = 2131233106;
    public static final int note_ic_table_move_up = 2131233107;
    public static final int note_ic_take_photo = 2131233108;
    public static final int note_ic_take_video = 2131233110;
    public static final int note_ic_todo = 2131233112;
    /**
     * ocr_ic is assigned 2131233181 in the static block, one below ocr_ic_svg.
     */
    public static final int ocr_ic;
    public static final int ocr_ic_svg = 2131233182;
    public static final int recognize_icon = 2131233320;
    public static final int recognize_pic_new = 2131233322;
    /**
     * recognize_pic_new and recognize_pic_new_color are consecutive at 2131233322 and 2131233323.
     */
    public static final int recognize_pic_new_color = 2131233323;
    /**
     * The two rich_note_paper fields are 2131233334 and 2131233335.
     */
    public static final int rich_note_paper_disable = 2131233334;
    public static final int rich_note_paper_normal = 2131233335;
    public static final int toast_frame_lockscreen = 2131233483;

    static {
        // Every blank final above must be assigned exactly once here or the class will not
        // compile, and the order follows the declarations.
        ai_pic = 2131231509;
        file_not_exist = 2131232513;
        ic_ai_paint_chart = 2131232615;
        ic_ai_paint_style = 2131232617;
        ic_launcher_nearme_note = 2131232716;
        icon_aigc_text_stop = 2131232814;
        icon_preference_aigc_extend_page = 2131232833;
        icon_preference_aigc_formally = 2131232834;
        icon_preference_aigc_olloquially = 2131232835;
        icon_prefrence_aigc_reduce_page = 2131232838;
        note_ic_calendar = 2131233057;
        note_ic_contact = 2131233058;
        note_ic_copy = 2131233059;
        note_ic_copy_normal = 2131233061;
        note_ic_cut = 2131233063;
        note_ic_decrypt = 2131233066;
        note_ic_delete = 2131233069;
        note_ic_download = 2131233074;
        note_ic_download_normal = 2131233076;
        note_ic_email = 2131233080;
        note_ic_encrypt = 2131233081;
        note_ic_express = 2131233084;
        note_ic_message = 2131233090;
        note_ic_navigation = 2131233091;
        note_ic_phone = 2131233095;
        note_ic_share = 2131233097;
        note_ic_share_normal = 2131233099;
        ocr_ic = 2131233181;
    }

    private R$drawable() {
    }
}
