/*
 * Public static final int identifiers for the editor's color resources, covering doodle colors,
 * tool item colors, frame lines, floating backgrounds, status bar, privacy indicators and toasts.
 * Because the fields are final, their values cannot change at run time.
 */
package com.oplus.screenshot.editor;

public final class R$color {
    public static final int color_flush = 2131099965;
    public static final int editor_auto_privacy_region = 2131102222;
    /**
     * The six doodle palette entries, black, blue, green, red, white and yellow, sit on
     * consecutive values in that order.
     */
    public static final int editor_doodle_black = 2131102223;
    public static final int editor_doodle_blue = 2131102224;
    public static final int editor_doodle_green = 2131102225;
    public static final int editor_doodle_red = 2131102226;
    public static final int editor_doodle_white = 2131102227;
    public static final int editor_doodle_yellow = 2131102228;
    public static final int editor_mask_color = 2131102229;
    public static final int editor_menu_icon_tint_color = 2131102230;
    public static final int editor_menu_icon_tint_color_no_select = 2131102231;
    /**
     * Second-tool item text colors come as normal, selected and disabled entries. The tool item
     * text colors below have a selected and a disabled entry too.
     */
    public static final int editor_second_tool_item_disable_text_color = 2131102232;
    public static final int editor_second_tool_item_text_color = 2131102233;
    public static final int editor_second_tool_item_text_selected_color = 2131102234;
    public static final int editor_stroke_color = 2131102235;
    public static final int editor_tool_item_2nd_background_color = 2131102236;
    public static final int editor_tool_item_disable_text_color = 2131102237;
    public static final int editor_tool_item_normal_background_color = 2131102238;
    public static final int editor_tool_item_text_color = 2131102239;
    public static final int editor_tool_item_text_color_selected = 2131102240;
    public static final int evf_frame_line_color = 2131102246;
    public static final int evf_line_color = 2131102247;
    public static final int evf_line_stroke_color = 2131102248;
    public static final int float_bg_color = 2131102250;
    /**
     * Suffixed variant that sits beside the plain float_bg_color entry.
     */
    public static final int float_bg_color_os13 = 2131102251;
    public static final int oplus_status_bar_color = 2131103068;
    public static final int privacy_progress_color = 2131103119;
    public static final int privacy_wait_bg_color = 2131103120;
    /**
     * The toast background has 13_2 and os11 variants next to its base entry, and the toast text
     * has os11 and os13 variants next to its own.
     */
    public static final int toast_bg_color = 2131103268;
    public static final int toast_bg_color_13_2 = 2131103269;
    public static final int toast_bg_color_os11 = 2131103270;
    public static final int toast_text_color = 2131103271;
    public static final int toast_text_color_os11 = 2131103272;
    public static final int toast_text_color_os13 = 2131103273;

    /**
     * The private constructor means the class only serves its static values.
     */
    private R$color() {
    }
}
