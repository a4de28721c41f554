/*
 * Maps each entry name under R$id to a fixed int identifier. The fields are compile-time
 * constants, so Java copies each value into the code that reads it, and those readers need
 * recompiling if a value changes.
 */
package com.oplus.note.ai_extract;

public final class R$id {
    /**
     * Entries are sorted by name, and their values rise in that same order. Some neighbours differ
     * by one, such as cancel_cutout and cancel_enhance, while others are far apart. No identifier
     * should therefore be computed from another one.
     */
    public static final int btn_copy = 2131362071;
    public static final int btn_insert = 2131362079;
    public static final int btn_select_all = 2131362086;
    public static final int cancel_cutout = 2131362117;
    public static final int cancel_enhance = 2131362118;
    public static final int capsule_text_view = 2131362121;
    public static final int close = 2131362180;
    public static final int cutout_image = 2131362329;
    public static final int effective_view = 2131362472;
    public static final int enhance_container = 2131362505;
    public static final int enhance_image = 2131362506;
    public static final int floating_toolbar_menu_item_image = 2131362563;
    public static final int floating_toolbar_menu_item_text = 2131362564;
    public static final int fragment_container = 2131362578;
    public static final int hsv_mark_main = 2131362672;
    public static final int ll_main = 2131362909;
    public static final int ll_prompt = 2131362914;
    public static final int main = 2131362950;
    public static final int progress_capsule_tv_title_loading = 2131363393;
    public static final int progress_capsule_tv_title_normal = 2131363394;
    public static final int screen = 2131363483;
    public static final int super_text_view_paint = 2131363659;
    public static final int v_left_fade_main = 2131364031;
    public static final int v_right_fade_main = 2131364033;

    /**
     * The private constructor keeps the class from being instantiated outside itself.
     */
    private R$id() {
    }
}
