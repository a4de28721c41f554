/*
 * Identifiers for the indicator widget style in a base form plus dark and light variants.
 */
package com.support.indicator;

public final class R$style {
    public static final int Widget_COUI_COUIPageIndicator = 2132018720;
    public static final int Widget_COUI_COUIPageIndicator_Dark = 2132018721;
    public static final int Widget_COUI_COUIPageIndicator_Light = 2132018722;

    private R$style() {
    }
}
