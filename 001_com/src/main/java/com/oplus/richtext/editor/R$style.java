/*
 * Holds int IDs of style resources, which callers pass to APIs that take a style ID, such as
 * TextView.setTextAppearance, PopupWindow.setAnimationStyle or a view's default style argument;
 * the class has only constants and a private constructor.
 */
package com.oplus.richtext.editor;

public final class R$style {
    /**
     * PopupWindow.setAnimationStyle reads the window animation attributes of the style it is
     * given; passing -1 instead keeps the platform default and 0 turns popup animations off.
     */
    public static final int PopupWindowAnimation = 2132017958;
    /**
     * setTextAppearance applies only the text attributes a style sets, so applying one of these
     * color styles leaves other attributes, such as size, as they were.
     */
    public static final int color_dark_blue_style = 2132019111;
    public static final int color_dark_gray_style = 2132019112;
    public static final int color_dark_green_style = 2132019113;
    public static final int color_dark_orange_style = 2132019114;
    public static final int color_dark_red_style = 2132019115;
    public static final int color_default_style = 2132019116;
    public static final int color_light_blue_style = 2132019117;
    public static final int color_light_green_style = 2132019118;
    public static final int color_light_grey_style = 2132019119;
    public static final int color_light_orange_style = 2132019120;
    public static final int color_light_red_style = 2132019121;
    public static final int pop_toolbar_item_high_light = 2132019170;
    public static final int pop_toolbar_item_text_marks = 2132019171;
    public static final int pop_toolbar_item_text_size_annotation_text = 2132019172;
    /**
     * A style may inherit from a parent style, so editing a base style can change every style
     * derived from it; these constants record no such links.
     */
    public static final int pop_toolbar_item_text_size_base = 2132019173;
    public static final int pop_toolbar_item_text_size_body_text = 2132019174;
    public static final int pop_toolbar_item_text_size_small_title = 2132019175;
    public static final int pop_toolbar_item_text_size_subtitle = 2132019176;
    public static final int pop_toolbar_item_text_size_title = 2132019177;
    public static final int table_color_item_high_light = 2132019181;
    public static final int table_color_item_list = 2132019182;
    public static final int toolbar_item_align = 2132019186;
    public static final int toolbar_item_color_picker = 2132019187;
    public static final int toolbar_item_color_picker_container = 2132019188;
    public static final int toolbar_item_indent = 2132019189;
    public static final int toolbar_item_list = 2132019190;
    public static final int toolbar_item_list_no_weight = 2132019191;
    public static final int toolbar_item_text_highlight = 2132019192;
    public static final int toolbar_item_text_size_annotation_text = 2132019193;
    public static final int toolbar_item_text_size_base = 2132019194;
    public static final int toolbar_item_text_size_body_text = 2132019195;
    public static final int toolbar_item_text_size_small_title = 2132019196;
    public static final int toolbar_item_text_size_subtitle = 2132019197;
    public static final int toolbar_item_text_size_title = 2132019198;
    public static final int toolbar_text_block_style_item = 2132019199;
    public static final int toolbar_text_block_title_item = 2132019200;

    private R$style() {
    }
}
