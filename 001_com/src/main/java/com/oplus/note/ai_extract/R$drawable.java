/*
 * Maps each entry name under R$drawable to a fixed int identifier, as inlined compile-time
 * constants.
 */
package com.oplus.note.ai_extract;

public final class R$drawable {
    /**
     * Fields follow alphabetical name order and their values rise with it. The gaps are uneven, so
     * no identifier follows from its neighbour by adding one.
     */
    public static final int close_icon = 2131231614;
    public static final int copy_ic = 2131231742;
    public static final int coui_close_normal = 2131231823;
    public static final int floating_menu_item_background_material = 2131232514;
    public static final int floating_popup_background = 2131232515;
    public static final int floating_popup_ic_toolbar_text_select_fade_left = 2131232527;
    public static final int floating_popup_ic_toolbar_text_select_fade_right = 2131232529;
    public static final int ic_launcher_background = 2131232713;
    public static final int ic_launcher_foreground = 2131232715;
    public static final int ic_select_all = 2131232767;
    public static final int ic_stop = 2131232772;
    public static final int insert_icon = 2131232917;
    public static final int menu_background = 2131232965;
    public static final int shape_four_corner_circle = 2131233386;

    /**
     * The private constructor keeps the class from being instantiated outside itself.
     */
    private R$drawable() {
    }
}
