/*
 * Holds int constants that, by the Android R class pattern, name the color resources of the rich
 * text module: black and white, several pick color sets, the real_color light, dark and border
 * sets, rich toolbar state colors, and hint, link, highlight, window and view colors. It has no
 * other state, and the private constructor stops any instance from being made.
 */
package com.oplus.richtext.core;

public final class R$color {
    /**
     * Each field is a static final int with a constant initializer, so the compiler copies the
     * number into calling code; a changed value reaches only callers rebuilt against this class.
     */
    public static final int black = 2131099847;

    /**
     * The bg_pick_color set covers blue, green, red and yellow, the same four hues as the separate
     * ic_bg_pick_color ids further down, but each has its own id.
     */
    public static final int bg_pick_color_blue = 2131099841;

    public static final int bg_pick_color_green = 2131099842;

    public static final int bg_pick_color_red = 2131099843;

    public static final int bg_pick_color_yellow = 2131099844;

    public static final int checkbox_color = 2131099883;

    /**
     * custom_color_black and custom_color_white have their own ids, apart from black and white, so
     * choosing one pair over the other can resolve to different colors.
     */
    public static final int custom_color_black = 2131102147;

    public static final int custom_color_white = 2131102148;

    public static final int edit_image_view_border_color = 2131102221;

    /**
     * Plain and dark variants of this color are two separate ids, and the code has to choose
     * between them itself.
     */
    public static final int foreground_background_color = 2131102262;

    public static final int foreground_background_color_dark = 2131102263;

    public static final int highlight_color = 2131102284;

    public static final int item_edit_hint_for_phone_color = 2131102327;

    public static final int link_text_color = 2131102339;

    public static final int note_menu_normal_color = 2131103030;

    /**
     * The pick_color set holds seven hues plus a default entry; text_pick_color holds only five of
     * them, with no white or yellow.
     */
    public static final int pick_color_blue = 2131103096;

    public static final int pick_color_default = 2131103097;

    public static final int pick_color_gray = 2131103098;

    public static final int pick_color_green = 2131103099;

    public static final int pick_color_orange = 2131103100;

    public static final int pick_color_red = 2131103101;

    public static final int pick_color_white = 2131103102;

    public static final int pick_color_yellow = 2131103103;

    public static final int progressbar_background = 2131103121;

    public static final int purple_200 = 2131103124;

    public static final int purple_500 = 2131103125;

    public static final int purple_700 = 2131103126;

    /**
     * real_color has three sets, border, dark and light, each in blue, green, grey, orange and
     * red; real_color_dark_border stands alone outside that grid.
     */
    public static final int real_color_border_blue = 2131103129;

    public static final int real_color_border_green = 2131103130;

    public static final int real_color_border_grey = 2131103131;

    public static final int real_color_border_orange = 2131103132;

    public static final int real_color_border_red = 2131103133;

    public static final int real_color_dark_blue = 2131103134;

    public static final int real_color_dark_border = 2131103135;

    public static final int real_color_dark_green = 2131103136;

    public static final int real_color_dark_grey = 2131103137;

    public static final int real_color_dark_orange = 2131103138;

    public static final int real_color_dark_red = 2131103139;

    public static final int real_color_light_blue = 2131103140;

    public static final int real_color_light_green = 2131103141;

    public static final int real_color_light_grey = 2131103142;

    public static final int real_color_light_orange = 2131103143;

    public static final int real_color_light_red = 2131103144;

    public static final int rich_toolbar_disable_color = 2131103152;

    /**
     * The mark background ids come as activation, disable and normal states, plus a separate
     * normal color for the mark point.
     */
    public static final int rich_toolbar_mark_bg_activation_color = 2131103157;

    public static final int rich_toolbar_mark_bg_disable_color = 2131103158;

    public static final int rich_toolbar_mark_bg_normal_color = 2131103159;

    public static final int rich_toolbar_mark_point_bg_normal_color = 2131103160;

    public static final int teal_200 = 2131103245;

    public static final int teal_700 = 2131103246;

    public static final int text_pick_color_blue = 2131103254;

    public static final int text_pick_color_gray = 2131103255;

    public static final int text_pick_color_green = 2131103256;

    public static final int text_pick_color_orange = 2131103257;

    public static final int text_pick_color_red = 2131103258;

    public static final int title_hint_color = 2131103267;

    /**
     * transparent and transparent_color are two distinct ids; code that compares ids will not
     * treat them as equal.
     */
    public static final int transparent = 2131103319;

    public static final int transparent_color = 2131103320;

    public static final int white = 2131103349;

    public static final int window_background_color = 2131103371;

    /**
     * These ids are numerically lower than the ones declared just above, so the declaration order
     * here does not follow id order.
     */
    public static final int ic_bg_pick_color_blue = 2131102318;

    public static final int ic_bg_pick_color_green = 2131102319;

    public static final int ic_bg_pick_color_red = 2131102320;

    public static final int ic_bg_pick_color_yellow = 2131102321;

    /**
     * Only green and orange exist for line_pick_color.
     */
    public static final int line_pick_color_green = 2131102337;

    public static final int line_pick_color_orange = 2131102338;

    private R$color() {
    }
}
