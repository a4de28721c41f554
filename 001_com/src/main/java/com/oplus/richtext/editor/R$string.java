/*
 * Holds int IDs of string resources that callers resolve per locale through Context.getString; the
 * class has only constants and a private constructor.
 */
package com.oplus.richtext.editor;

public final class R$string {
    /**
     * getString(id, args) formats the text with String.format rules, so a string with placeholders
     * needs matching arguments, or the call throws an IllegalFormatException subclass.
     */
    public static final int apply_too_many_styles_toast_tips = 2131951878;
    public static final int doodle_reach_limit_version1 = 2131952411;
    public static final int open_finger_paint_tips_version1 = 2131953039;
    public static final int paint_entry = 2131953061;
    /**
     * paint_entry and paint_entry_version1 are distinct IDs, as are the other _version1 fields and
     * their counterparts, and each can hold its own text in every locale.
     */
    public static final int paint_entry_version1 = 2131953062;
    public static final int paints_allow_finger_version1 = 2131953081;
    public static final int rich_note_insert_photo = 2131953415;
    public static final int rich_note_reach_folder_name_lenth_limit = 2131953418;
    public static final int rich_note_redo = 2131953419;
    public static final int rich_note_scan_document = 2131953420;
    public static final int rich_note_table = 2131953422;
    public static final int rich_note_text_style = 2131953423;
    public static final int rich_note_text_style_bold = 2131953425;
    public static final int rich_note_text_style_dit_symbol = 2131953430;
    public static final int rich_note_text_style_italic = 2131953431;
    public static final int rich_note_text_style_number_symbol = 2131953433;
    public static final int rich_note_text_style_paragraph_center = 2131953434;
    public static final int rich_note_text_style_paragraph_left = 2131953435;
    public static final int rich_note_text_style_paragraph_right = 2131953436;
    public static final int rich_note_text_style_text_a = 2131953440;
    public static final int rich_note_text_style_text_highlight = 2131953442;
    /**
     * Code deciding a setting should compare these IDs or its own values, not the resolved text,
     * because getString returns different words in each locale.
     */
    public static final int rich_note_text_style_text_size = 2131953443;
    public static final int rich_note_text_style_text_size_default = 2131953444;
    public static final int rich_note_text_style_text_size_large = 2131953445;
    public static final int rich_note_text_style_text_size_medium = 2131953446;
    public static final int rich_note_text_style_text_size_small = 2131953447;
    public static final int rich_note_text_style_text_size_super_large = 2131953448;
    public static final int rich_note_text_style_underline = 2131953450;
    public static final int rich_note_to_do = 2131953451;
    public static final int rich_note_undo = 2131953452;
    public static final int rich_note_voice_input = 2131953453;
    public static final int share_describe_doc_version1 = 2131953583;
    public static final int share_describe_voice_doc_version1 = 2131953585;
    public static final int stylus_click_enter_overlay_version1 = 2131953689;

    /**
     * Private so the class is never instantiated.
     */
    private R$string() {
    }
}
