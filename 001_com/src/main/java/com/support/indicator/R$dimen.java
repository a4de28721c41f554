/*
 * Integer identifiers for dot sizes in three tiers (default, medium, small), plus the dot spacing
 * and stroke width dimensions.
 */
package com.support.indicator;

public final class R$dimen {
    public static final int coui_page_indicator_dot_size = 2131166319;
    public static final int coui_page_indicator_dot_size_medium = 2131166320;
    public static final int coui_page_indicator_dot_size_small = 2131166321;
    public static final int coui_page_indicator_dot_spacing = 2131166322;
    public static final int coui_page_indicator_dot_stroke_width = 2131166323;

    private R$dimen() {
    }
}
