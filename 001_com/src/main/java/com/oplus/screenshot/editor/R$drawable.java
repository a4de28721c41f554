/*
 * Static int identifiers for the editor's drawable resources: undo and redo icons, toolkit pen
 * icons, tool item and panel backgrounds, and preview menu icons. The private constructor blocks
 * instantiation.
 */
package com.oplus.screenshot.editor;

public final class R$drawable {
    /**
     * Undo and redo each have a plain icon and an _origin icon.
     */
    public static final int editor_icon_redo = 2131232491;
    public static final int editor_icon_redo_origin = 2131232492;
    /**
     * Ballpen, mark, pen and pencil each have an _origin toolkit icon here. The ic_ entries
     * further down give a _color icon for the same four tools.
     */
    public static final int editor_icon_toolkit_ballpen_origin = 2131232493;
    public static final int editor_icon_toolkit_mark_origin = 2131232494;
    public static final int editor_icon_toolkit_origin = 2131232495;
    public static final int editor_icon_toolkit_pen_origin = 2131232496;
    public static final int editor_icon_toolkit_pencil_origin = 2131232497;
    public static final int editor_icon_undo = 2131232498;
    public static final int editor_icon_undo_origin = 2131232499;
    /**
     * Tool item backgrounds come in click, normal, selected and transparent forms. The panel
     * background has a separate _land entry.
     */
    public static final int editor_tool_item_click_background = 2131232500;
    public static final int editor_tool_item_normal_background = 2131232501;
    public static final int editor_tool_item_selected_background = 2131232502;
    public static final int editor_tool_item_transparent_background = 2131232503;
    public static final int editor_toolkit_panel_background = 2131232504;
    public static final int editor_toolkit_panel_background_land = 2131232505;
    public static final int editor_top_tool_item_bg = 2131232506;
    public static final int ic_editor_icon_toolkit_ballpen_color = 2131232685;
    public static final int ic_editor_icon_toolkit_mark_color = 2131232686;
    public static final int ic_editor_icon_toolkit_pen_color = 2131232687;
    public static final int ic_editor_icon_toolkit_pencil_color = 2131232688;
    /**
     * These three preview menu icons share their ai, edit and save suffixes with the menu item ids
     * in R$id.
     */
    public static final int menu_ic_preview_image_ai = 2131232978;
    public static final int menu_ic_preview_image_edit = 2131232979;
    public static final int menu_ic_preview_image_save = 2131232980;

    private R$drawable() {
    }
}
