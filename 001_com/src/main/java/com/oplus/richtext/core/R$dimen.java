/*
 * Holds int ids of the rich text dimensions: edit and summary link line heights, bullet span gap,
 * padding and radius, checkbox click offset and number span leading margin.
 */
package com.oplus.richtext.core;

public final class R$dimen {
    /**
     * Only the ids live here; sizes come from resources at run time.
     */
    public static final int edit_text_line_height = 2131167434;

    public static final int summary_link_line_height = 2131168734;

    public static final int bullet_span_gap_width = 2131165344;

    public static final int bullet_span_padding = 2131165345;

    public static final int bullet_span_radius = 2131165346;

    public static final int checkbox_click_offset = 2131165381;

    public static final int number_span_leading_margin = 2131168458;

    private R$dimen() {
    }
}
