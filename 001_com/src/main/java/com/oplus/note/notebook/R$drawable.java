/*
 * Integer drawable resource ids for notebook covers, buttons, and menu and navigation icons. The
 * class holds only static constants, and its private constructor blocks instances.
 */
package com.oplus.note.notebook;

public final class R$drawable {
    /**
     * Ids follow sorted name order, not the numeric suffix: img_cover_1 is 2131232856,
     * img_cover_10 is 2131232857 and img_cover_2 is 2131232867. A cover id therefore cannot be
     * computed as img_cover_1 plus an index.
     */
    public static final int img_cover_1 = 2131232856;
    public static final int img_cover_10 = 2131232857;
    public static final int img_cover_11 = 2131232858;
    public static final int img_cover_12 = 2131232859;
    public static final int img_cover_13 = 2131232860;
    public static final int img_cover_14 = 2131232861;
    public static final int img_cover_15 = 2131232862;
    public static final int img_cover_16 = 2131232863;
    public static final int img_cover_17 = 2131232864;
    public static final int img_cover_18 = 2131232865;
    public static final int img_cover_19 = 2131232866;
    public static final int img_cover_2 = 2131232867;
    public static final int img_cover_20 = 2131232868;
    public static final int img_cover_21 = 2131232869;
    public static final int img_cover_22 = 2131232870;
    public static final int img_cover_23 = 2131232871;
    public static final int img_cover_24 = 2131232872;
    public static final int img_cover_3 = 2131232873;
    public static final int img_cover_4 = 2131232874;
    public static final int img_cover_5 = 2131232875;
    public static final int img_cover_6 = 2131232876;
    public static final int img_cover_7 = 2131232877;
    public static final int img_cover_8 = 2131232878;
    public static final int img_cover_9 = 2131232879;
    /**
     * Seven named color covers plus img_cover_default; the color names match notebook_cover_color_
     * in R$color.
     */
    public static final int img_cover_azure = 2131232880;
    public static final int img_cover_brown = 2131232881;
    public static final int img_cover_default = 2131232882;
    public static final int img_cover_green = 2131232883;
    public static final int img_cover_grey = 2131232884;
    public static final int img_cover_orange = 2131232885;
    public static final int img_cover_red = 2131232886;
    public static final int img_cover_yellow = 2131232887;
    /**
     * Several icons come as a base name with _disable and _normal variants, and each variant has
     * its own id on consecutive values.
     */
    public static final int notebook_btn_encrypt = 2131233142;
    public static final int notebook_btn_encrypt_disable = 2131233143;
    public static final int notebook_btn_encrypt_normal = 2131233144;
    public static final int notebook_btn_next = 2131233145;
    public static final int notebook_cover_all_notes = 2131233146;
    public static final int notebook_cover_all_notes_disable = 2131233147;
    public static final int notebook_cover_all_notes_normal = 2131233148;
    public static final int notebook_cover_default_encrypted = 2131233149;
    public static final int notebook_cover_default_encrypted_disable = 2131233150;
    public static final int notebook_cover_default_encrypted_normal = 2131233151;
    public static final int notebook_cover_recent_delete = 2131233152;
    public static final int notebook_cover_recent_delete_disable = 2131233153;
    public static final int notebook_cover_recent_delete_normal = 2131233154;
    public static final int notebook_cover_summary = 2131233155;
    public static final int notebook_cover_uncategorized = 2131233156;
    public static final int notebook_cover_uncategorized_disable = 2131233157;
    public static final int notebook_cover_uncategorized_normal = 2131233158;
    /**
     * notebook_edit_cover has separate layer_bg and layer_fg ids next to it, each a drawable of
     * its own.
     */
    public static final int notebook_edit_cover = 2131233159;
    public static final int notebook_edit_cover_layer_bg = 2131233160;
    public static final int notebook_edit_cover_layer_fg = 2131233161;
    public static final int notebook_ic_drag = 2131233162;
    public static final int notebook_menu_ic_check = 2131233163;
    public static final int notebook_navi_ic_edit = 2131233164;
    public static final int notebook_navi_ic_edit_disable = 2131233165;
    /**
     * As static final int constants, these values are inlined into the code that reads them, so
     * changing one takes effect there only after that code is rebuilt.
     */
    public static final int notebook_navi_ic_edit_normal = 2131233166;

    private R$drawable() {
    }
}
