/*
 * Maps each entry name under R$color to a fixed int identifier. All fields are compile-time
 * constants, so readers get the value inlined and must be recompiled if it changes.
 */
package com.oplus.note.ai_extract;

public final class R$color {
    /**
     * Fields are listed in alphabetical name order, and their values rise in that same order with
     * gaps between many of them, so an identifier cannot be derived from its neighbour by adding
     * one.
     */
    public static final int black = 2131099847;
    public static final int black_word = 2131099860;
    public static final int capsule_default_progress_color = 2131099876;
    public static final int collection_info_mask_color = 2131099938;
    public static final int common_transparent = 2131100007;
    public static final int copy_bg = 2131100009;
    public static final int floating_menu_background = 2131102253;
    public static final int floating_menu_background_transparent = 2131102254;
    public static final int floating_toolbar_text_color = 2131102256;
    public static final int insert_bg = 2131102326;
    public static final int normal_bg = 2131103006;
    public static final int prompt_black_bg = 2131103122;
    public static final int prompt_stroke = 2131103123;
    public static final int purple_200 = 2131103124;
    public static final int purple_500 = 2131103125;
    public static final int purple_700 = 2131103126;
    public static final int teal_200 = 2131103245;
    public static final int teal_700 = 2131103246;
    public static final int white = 2131103349;

    /**
     * The private constructor means the class only holds constants and cannot be instantiated from
     * outside.
     */
    private R$color() {
    }
}
