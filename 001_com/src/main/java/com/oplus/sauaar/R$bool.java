/*
 * Holds int identifiers, under type prefix 0x7f05, for boolean resources; a field holds the id of
 * a value, not the boolean itself, so reading is_small_window gives 0x7f050014 rather than true or
 * false.
 */
package com.oplus.sauaar;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;
    public static final int coui_button_anim_enable = 0x7f050005;
    public static final int coui_config_actionMenuItemAllCaps = 0x7f050006;
    public static final int coui_support_elegant_text_height = 0x7f050007;
    public static final int coui_switch_theme_enable = 0x7f050008;
    public static final int is_small_window = 0x7f050014;
    public static final int mtrl_btn_textappearance_all_caps = 0x7f05001b;
    public static final int show_direction_normal = 0x7f050021;

    private R$bool() {}
}
