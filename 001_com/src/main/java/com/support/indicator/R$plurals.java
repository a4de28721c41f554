/*
 * Identifier of a quantity-dependent description text for the indicator.
 */
package com.support.indicator;

public final class R$plurals {
    public static final int coui_page_indicator_description = 2131820558;

    private R$plurals() {
    }
}
