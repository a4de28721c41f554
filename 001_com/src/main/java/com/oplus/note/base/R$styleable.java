/*
 * Describes the WVScrollbarView attribute set: the array lists the four attribute ids from R$attr,
 * and each index constant names a position in it.
 */
package com.oplus.note.base;

public final class R$styleable {
    public static final int WVScrollbarView_wbEnableVibrator;
    public static final int WVScrollbarView_wbScrollbarSize;
    public static final int WVScrollbarView_wbScrollbarThumbVertical;
    public static final int WVScrollbarView_wbScrollbars;
    public static final int[] WVScrollbarView;

    static {
        // The indexes follow array order; for example, WVScrollbarView_wbScrollbarSize is 1, and
        // element 1 is 2130971149, the id of wbScrollbarSize in R$attr.
        WVScrollbarView_wbEnableVibrator = 0;
        WVScrollbarView_wbScrollbarSize = 1;
        WVScrollbarView_wbScrollbarThumbVertical = 2;
        WVScrollbarView_wbScrollbars = 3;
        WVScrollbarView = new int[]{2130971148, 2130971149, 2130971150, 2130971151};
    }

    private R$styleable() {
    }
}
