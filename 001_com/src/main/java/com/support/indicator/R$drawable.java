/*
 * Identifiers for the filled dot drawable and its stroke-only counterpart.
 */
package com.support.indicator;

public final class R$drawable {
    public static final int coui_page_indicator_dot = 2131231927;
    public static final int coui_page_indicator_dot_stroke = 2131231928;

    private R$drawable() {
    }
}
