/*
 * Integer view ids used by notebook layouts and menus: the list and choose screens, the cover
 * editor, list item parts, menu actions and the bottom navigation. Values rise in sorted name
 * order.
 */
package com.oplus.note.notebook;

public final class R$id {
    /**
     * appBarLayout, coordinator, preference and toolbar lack the notebook_ prefix, so their values
     * sit apart from the notebook_ block.
     */
    public static final int appBarLayout = 2131361987;
    public static final int coordinator = 2131362241;
    public static final int notebook_choose_divider = 2131363178;
    public static final int notebook_choose_list = 2131363179;
    public static final int notebook_choose_save = 2131363180;
    /**
     * The seven color ids in the cover editor match the notebook_cover_color_ names in R$color;
     * bg, fg and grid fall between them alphabetically.
     */
    public static final int notebook_edit_cover_azure = 2131363183;
    public static final int notebook_edit_cover_bg = 2131363184;
    public static final int notebook_edit_cover_brown = 2131363185;
    public static final int notebook_edit_cover_fg = 2131363186;
    public static final int notebook_edit_cover_green = 2131363187;
    public static final int notebook_edit_cover_grey = 2131363188;
    public static final int notebook_edit_cover_grid = 2131363189;
    public static final int notebook_edit_cover_orange = 2131363190;
    public static final int notebook_edit_cover_red = 2131363191;
    public static final int notebook_edit_cover_yellow = 2131363192;
    public static final int notebook_edit_name = 2131363193;
    public static final int notebook_edit_scroll_container = 2131363194;
    /**
     * Item ids take consecutive values in sorted name order, from notebook_item_count at
     * 2131363195 to notebook_item_select at 2131363203.
     */
    public static final int notebook_item_count = 2131363195;
    public static final int notebook_item_drag = 2131363196;
    public static final int notebook_item_encrypt = 2131363197;
    public static final int notebook_item_end = 2131363198;
    public static final int notebook_item_icon = 2131363199;
    public static final int notebook_item_name = 2131363200;
    public static final int notebook_item_new = 2131363201;
    public static final int notebook_item_next = 2131363202;
    public static final int notebook_item_select = 2131363203;
    public static final int notebook_list = 2131363205;
    public static final int notebook_menu_cancel = 2131363206;
    public static final int notebook_menu_check = 2131363207;
    public static final int notebook_menu_edit_cancel = 2131363208;
    public static final int notebook_menu_edit_save = 2131363209;
    public static final int notebook_menu_select_all = 2131363210;
    /**
     * Navigation ids for the container and for the delete, edit and encrypt actions.
     */
    public static final int notebook_navi = 2131363211;
    public static final int notebook_navi_container = 2131363212;
    public static final int notebook_navi_delete = 2131363213;
    public static final int notebook_navi_edit = 2131363214;
    public static final int notebook_navi_encrypt = 2131363215;
    public static final int preference = 2131363377;
    public static final int toolbar = 2131363806;

    private R$id() {
    }
}
