/*
 * Integer identifiers for the dot and trace-dot colors, each with a light variant and, for the
 * trace dot, also a dark one.
 */
package com.support.indicator;

public final class R$color {
    public static final int coui_page_indicator_dot_color = 2131101911;
    public static final int coui_page_indicator_dot_color_light = 2131101912;
    public static final int coui_page_indicator_trace_dot_color = 2131101913;
    public static final int coui_page_indicator_trace_dot_color_light = 2131101914;
    public static final int coui_page_indicator_trace_dot_dark_color = 2131101915;

    private R$color() {
    }
}
