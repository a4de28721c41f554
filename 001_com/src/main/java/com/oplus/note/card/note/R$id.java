/*
 * Integer view and item IDs, one constant per name, listed in name order with values rising down
 * the list.
 */
package com.oplus.note.card.note;

/**
 * ID resource IDs
 */
public final class R$id {

    /**
     * Private: constants only, no instances.
     */
    private R$id() {}

    /**
     * background_mask and background_mask_container are distinct IDs despite the shared prefix.
     */
    public static final int background_mask = 2131362011;
    public static final int background_mask_container = 2131362012;
    public static final int cb_grid_select = 2131362134;
    public static final int cl_root = 2131362173;
    public static final int contain_no_list = 2131362219;
    public static final int date_and_folder_container = 2131362332;
    /**
     * A few names, such as emptyContainer, resultContainer, resultList and searchView, use camel
     * case; Java names are case sensitive, so refer to them exactly as spelled.
     */
    public static final int emptyContainer = 2131362476;
    public static final int empty_content_lottie = 2131362480;
    public static final int empty_content_message = 2131362481;
    /**
     * four2four sits in alphabetical place, so the related names n2four, one2one, one2two,
     * two2four and two2two are scattered further down.
     */
    public static final int four2four = 2131362577;
    public static final int highlight_mask = 2131362652;
    public static final int item_image = 2131362732;
    public static final int iv_paint_note = 2131362793;
    /**
     * menu_cancel and menu_save are separate ints; any code telling the two apart must compare
     * against the right constant.
     */
    public static final int menu_cancel = 2131363001;
    public static final int menu_save = 2131363035;
    public static final int n2four = 2131363100;
    public static final int no_search_result_lottie = 2131363128;
    public static final int note_content_container = 2131363138;
    public static final int note_image = 2131363150;
    public static final int note_item = 2131363152;
    public static final int note_list = 2131363153;
    public static final int one2one = 2131363238;
    public static final int one2two = 2131363239;
    public static final int resultContainer = 2131363436;
    public static final int resultList = 2131363437;
    public static final int searchView = 2131363498;
    public static final int search_page = 2131363510;
    public static final int tv_content = 2131363883;
    public static final int tv_note_count = 2131363936;
    public static final int tv_time = 2131363986;
    public static final int tv_title = 2131363987;
    public static final int two2four = 2131364000;
    public static final int two2two = 2131364001;
}
