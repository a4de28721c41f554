/*
 * Integer resource identifiers for the dimensions the wave package looks up. These are fixed dp
 * and px sizes, plus sizes for wave lines, gaps, amplitude width, the time ruler and its text,
 * mark items and the record view's mark area. Each value is an identifier handed to resource
 * lookup, not a size in pixels, and the private constructor blocks instantiation.
 */
package com.oplus.note.wave;

public final class R$dimen {
    public static final int dp1 = 2131167150;
    public static final int dp24 = 2131167151;
    public static final int dp25 = 2131167152;
    public static final int dp64 = 2131167153;
    public static final int mark_item_height = 2131168099;
    public static final int px12 = 2131168542;
    public static final int px6 = 2131168544;
    public static final int record_wave_view_mark_area_height = 2131168568;
    public static final int vumeter_gap = 2131169065;
    public static final int wave_center_line_stroke_width = 2131169066;
    public static final int wave_line_gap = 2131169067;
    public static final int wave_line_min_height = 2131169068;
    public static final int wave_one_amplitude_width = 2131169069;
    public static final int wave_time_line_gap = 2131169070;
    public static final int wave_time_line_height = 2131169071;
    public static final int wave_time_ruler_width = 2131169072;
    public static final int wave_time_text_size = 2131169073;

    private R$dimen() {
    }
}
