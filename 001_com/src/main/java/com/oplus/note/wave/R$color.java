/*
 * Integer resource identifiers for the colors the wave package draws with. They cover wave items,
 * both drawn and undrawn, gradients and masks, mark and time lines, time text and shadow. The
 * private constructor keeps the holder from being instantiated.
 */
package com.oplus.note.wave;

public final class R$color {
    public static final int picture_mark_icon_bord_color = 2131103104;
    public static final int wave_enter_animation_color = 2131103339;
    public static final int wave_gradient_color = 2131103340;
    public static final int wave_mark_line_color = 2131103341;
    public static final int wave_normal_item_color = 2131103342;
    public static final int wave_normal_item_color_undraw = 2131103343;
    public static final int wave_right_gradient_mask_color = 2131103344;
    public static final int wave_scale_item_color = 2131103345;
    public static final int wave_shadow_color = 2131103346;
    public static final int wave_time_line_color = 2131103347;
    public static final int wave_time_text_color = 2131103348;

    private R$color() {
    }
}
