/*
 * Holds dimension resource identifiers. Each blank final field must be assigned exactly once in
 * the static block or the class will not compile; the values set there are read from this class at
 * run time, while the fields initialized at declaration are inlined into callers.
 */
package com.oplus.note.baseres;

public final class R$dimen {
    public static final int dp_10;
    /**
     * dp_12 and dp_24 hold the same ids as the fields of those names in
     * com.oplus.note.base.R$dimen.
     */
    public static final int dp_12 = 2131167168;
    public static final int dp_14;
    public static final int dp_16;
    public static final int dp_2 = 2131167201;
    public static final int dp_20;
    public static final int dp_24;
    public static final int dp_26 = 2131167218;
    public static final int dp_28;
    public static final int dp_30 = 2131167227;
    public static final int dp_31 = 2131167229;
    public static final int dp_32 = 2131167231;
    public static final int dp_4 = 2131167243;
    public static final int dp_48 = 2131167253;
    public static final int dp_52 = 2131167259;
    public static final int dp_59 = 2131167267;
    public static final int dp_6;
    public static final int dp_70;
    public static final int dp_80;
    public static final int dp_84;
    public static final int dp_88;
    public static final int dp_96;
    public static final int max_paint_height;
    public static final int min_paint_height;
    public static final int note_common_list_horizontal_padding = 2131168381;

    static {
        // The assignments follow the declaration order of the blank finals, from dp_10 through
        // min_paint_height.
        dp_10 = 2131167159;
        dp_14 = 2131167178;
        dp_16 = 2131167185;
        dp_20 = 2131167202;
        dp_24 = 2131167215;
        dp_28 = 2131167222;
        dp_6 = 2131167268;
        dp_70 = 2131167278;
        dp_80 = 2131167287;
        dp_84 = 2131167288;
        dp_88 = 2131167292;
        dp_96 = 2131167296;
        max_paint_height = 2131168137;
        min_paint_height = 2131168147;
    }

    private R$dimen() {
    }
}
