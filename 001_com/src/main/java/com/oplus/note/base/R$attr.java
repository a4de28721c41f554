/*
 * Holds attribute resource identifiers; the same four values fill the WVScrollbarView array in
 * this package's R$styleable.
 */
package com.oplus.note.base;

public final class R$attr {
    public static final int wbEnableVibrator = 2130971148;
    public static final int wbScrollbarSize = 2130971149;
    public static final int wbScrollbarThumbVertical = 2130971150;
    public static final int wbScrollbars = 2130971151;

    private R$attr() {
    }
}
