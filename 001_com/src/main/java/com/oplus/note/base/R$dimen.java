/*
 * Holds dimension resource identifiers. Fields given a value at declaration are constant
 * expressions that Java copies into the code that refers to them, so changing one requires
 * rebuilding those callers; the rest are blank finals set once in the static block and read at run
 * time.
 */
package com.oplus.note.base;

public final class R$dimen {
    public static final int M10;
    public static final int dp_116;
    /**
     * Has the same value as dp_12 in com.oplus.note.baseres.R$dimen, as dp_24 does too, so either
     * class yields the same id.
     */
    public static final int dp_12 = 2131167168;
    public static final int dp_24;
    public static final int dp_271 = 2131167220;
    public static final int max_width_master;
    public static final int scrollbar_drawable_default_inset;
    public static final int scrollbar_drawable_pressed_inset;
    public static final int scrollbar_margin_bottom;
    public static final int scrollbar_margin_top;
    public static final int scrollbar_min_height;
    public static final int scrollbar_wight;
    public static final int sp_12 = 2131168685;

    static {
        M10 = 2131165184;
        dp_116 = 2131167167;
        dp_24 = 2131167215;
        max_width_master = 2131168138;
        scrollbar_drawable_default_inset = 2131168636;
        scrollbar_drawable_pressed_inset = 2131168637;
        scrollbar_margin_bottom = 2131168638;
        scrollbar_margin_top = 2131168639;
        scrollbar_min_height = 2131168640;
        scrollbar_wight = 2131168641;
    }

    private R$dimen() {
    }
}
