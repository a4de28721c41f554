/*
 * Maps each entry name under R$dimen to a fixed int identifier. The fields are compile-time
 * constants that Java inlines into every reader, so changing a value also means recompiling the
 * classes that use it.
 */
package com.oplus.note.ai_extract;

public final class R$dimen {
    /**
     * Names are ordered as text rather than by their numeric suffix. That is why dp_108 sits
     * between dp_10 and dp_12, and dp_9 follows dp_88. The values rise in that same listed order,
     * with uneven gaps, so an identifier should not be computed from another by arithmetic.
     */
    public static final int dp_0 = 2131167154;
    public static final int dp_10 = 2131167159;
    public static final int dp_108 = 2131167163;
    public static final int dp_12 = 2131167168;
    public static final int dp_16 = 2131167185;
    public static final int dp_184 = 2131167194;
    public static final int dp_2 = 2131167201;
    public static final int dp_20 = 2131167202;
    public static final int dp_24 = 2131167215;
    public static final int dp_28 = 2131167222;
    public static final int dp_320 = 2131167232;
    public static final int dp_4 = 2131167243;
    public static final int dp_46 = 2131167251;
    public static final int dp_54 = 2131167260;
    public static final int dp_56 = 2131167264;
    public static final int dp_6 = 2131167268;
    public static final int dp_88 = 2131167292;
    public static final int dp_9 = 2131167293;
    public static final int menu_margin_top = 2131168140;
    /**
     * The eleven picture3d_ entries take consecutive values, each one more than the last. The dp_
     * entries above are spaced unevenly instead.
     */
    public static final int picture3d_eliminate_state_cancel_button_margin_start = 2131168495;
    public static final int picture3d_progress_capsule_layout_margin = 2131168496;
    public static final int picture3d_progress_capsule_layout_marginHorizontal = 2131168497;
    public static final int picture3d_progress_capsule_layout_maxWidth = 2131168498;
    public static final int picture3d_progress_capsule_state_layout_margin_bottom = 2131168499;
    public static final int picture3d_progress_capsule_state_layout_margin_bottom_landscape = 2131168500;
    public static final int picture3d_progress_capsule_state_layout_margin_list_view = 2131168501;
    public static final int picture3d_progress_capsule_state_loading_size = 2131168502;
    public static final int picture3d_progress_capsule_state_loading_view_margin_start = 2131168503;
    public static final int picture3d_progress_capsule_state_text_size = 2131168504;
    public static final int picture3d_progress_capsule_state_title_margin_start = 2131168505;
    public static final int sp_10 = 2131168684;
    public static final int sp_14 = 2131168687;

    /**
     * The private constructor keeps the class from being instantiated outside itself.
     */
    private R$dimen() {
    }
}
