/*
 * Holds int identifiers, under type prefix 0x7f03, for array resources; the entry indices are
 * sparse, for example 0x0008 then 0x000d, so each id is used only through its field name.
 */
package com.oplus.sauaar;

public final class R$array {
    public static final int coui_theme_arrays_default_patch = 0x7f030005;
    public static final int coui_theme_arrays_default_patch_r = 0x7f030006;
    public static final int coui_theme_arrays_fifth = 0x7f030007;
    public static final int coui_theme_arrays_first = 0x7f030008;
    public static final int coui_theme_arrays_fourth = 0x7f03000d;
    public static final int coui_theme_arrays_ids = 0x7f030012;
    public static final int coui_theme_arrays_second = 0x7f030017;
    public static final int coui_theme_arrays_single = 0x7f03001c;
    public static final int coui_theme_arrays_third = 0x7f03001f;

    private R$array() {}
}
