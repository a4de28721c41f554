/*
 * Maps each entry name under R$layout to a fixed int identifier, as inlined compile-time
 * constants.
 */
package com.oplus.note.ai_extract;

public final class R$layout {
    public static final int activity_cutout = 2131558434;
    public static final int activity_enhance_pic = 2131558435;
    public static final int activity_super_text = 2131558449;
    public static final int floating_popup_menu_cutout_button = 2131558748;
    public static final int floating_popup_menu_cutout_main = 2131558749;
    public static final int menu_layout = 2131558908;
    public static final int picture3d_editor_progress_capsule_text_layout = 2131559000;

    /**
     * The private constructor blocks outside instantiation.
     */
    private R$layout() {
    }
}
