/*
 * Holds int IDs of layout resources that callers inflate into view trees through LayoutInflater;
 * the class has only constants and a private constructor.
 */
package com.oplus.richtext.editor;

public final class R$layout {
    /**
     * LayoutInflater.inflate(id, parent, false) uses parent only for layout params; passing true
     * also attaches the new view, and adding that view to a parent again throws
     * IllegalStateException because it already has one.
     */
    public static final int aigc_toolbar_container = 2131558472;
    public static final int aigc_toolbarview_container = 2131558473;
    public static final int editor_toolbar_extra = 2131558740;
    public static final int editor_toolbar_extra_item = 2131558741;
    public static final int editor_toolbar_text_block_item = 2131558742;
    public static final int item_rich_text_style = 2131558833;
    public static final int layout_aigc_text_toolbar = 2131558842;
    public static final int layout_aigc_text_toolbar_large = 2131558843;
    public static final int layout_rich_text_style_pop = 2131558875;
    public static final int layout_skin_view = 2131558877;
    public static final int layout_table_color = 2131558880;
    public static final int layout_text_size_list = 2131558881;
    public static final int line_item_view = 2131558883;
    public static final int pop_horizontal_rule_content = 2131559001;
    /**
     * Resource qualifiers can supply a different layout file under the same ID on other
     * configurations, so the inflated tree may vary by device.
     */
    public static final int rich_editor_layout_phone = 2131559032;
    public static final int rich_text_tool_panel_layout = 2131559037;
    public static final int slide_tool_bar = 2131559060;
    public static final int space_item_view = 2131559061;
    public static final int table_color_panel_layout = 2131559065;
    public static final int table_tool_panel_layout = 2131559066;
    public static final int toolbar_block_item_view = 2131559084;
    public static final int toolbar_block_panel_popup = 2131559085;
    public static final int toolbar_block_popup_item_view = 2131559086;
    public static final int toolbar_extra_panel = 2131559087;
    public static final int toolbar_horizontal_rule_content = 2131559088;
    public static final int toolbar_item_view = 2131559089;
    public static final int toolbar_item_view_ocr = 2131559090;
    public static final int toolbar_layout_container = 2131559091;
    public static final int toolbar_panel = 2131559092;
    public static final int toolbar_text_block_panel = 2131559093;
    public static final int tradition_tool_bar = 2131559094;
    public static final int view_layout_paint_view = 2131559098;
    /**
     * findViewById on an inflated root returns null for any view ID that layout does not define,
     * so each layout ID must be paired with the view IDs it contains.
     */
    public static final int view_layout_paint_view_split_cover = 2131559100;

    private R$layout() {
    }
}
