/*
 * Static int identifiers for the views and menu items in the editor layouts, such as the canvas,
 * toolbars, the step layout and the undo, redo, save and cancel controls. The private constructor
 * keeps the class from being instantiated.
 */
package com.oplus.screenshot.editor;

public final class R$id {
    public static final int appBarLayout = 2131361987;
    public static final int cancel = 2131362113;
    public static final int canvas_fragment = 2131362120;
    public static final int coordinator_layout = 2131362243;
    public static final int cv = 2131362330;
    public static final int editor_background = 2131362469;
    public static final int editor_canvas = 2131362470;
    public static final int floating_toolbar = 2131362560;
    public static final int image_view = 2131362695;
    public static final int layer_bg = 2131362840;
    /**
     * The three preview menu item ids, ai, edit and save, use the same suffixes as the
     * menu_ic_preview_image icons in R$drawable.
     */
    public static final int menu_id_preview_image_ai = 2131363012;
    public static final int menu_id_preview_image_edit = 2131363013;
    public static final int menu_id_preview_image_save = 2131363014;
    public static final int menu_layout = 2131363016;
    public static final int menu_root_view = 2131363034;
    public static final int multi_layer = 2131363097;
    public static final int no_res = 2131363127;
    public static final int redo = 2131363425;
    public static final int save = 2131363476;
    public static final int step_layout = 2131363639;
    public static final int toolbar = 2131363806;
    public static final int top_menu = 2131363840;
    public static final int undo = 2131364019;

    private R$id() {
    }
}
