/*
 * Maps custom attribute names to integer resource ids. Each of these ids appears in one of the
 * R$styleable arrays, whose index constants give its slot when a TypedArray is read.
 */
package com.oplus.note.scenecard;

public final class R$attr {
    public static final int bgColor = 2130968757;

    public static final int cardLoadingIcon = 2130968830;

    public static final int exclude_view_tags = 2130969971;

    public static final int groupImage = 2130970100;

    public static final int iconRes = 2130970142;

    /**
     * oplus_card_dragonfly_category_s through oplus_card_type appear in R$styleable.SceneCardInfo
     * in this same ascending id order.
     */
    public static final int oplus_card_dragonfly_category_s = 2130970577;

    public static final int oplus_card_dragonfly_secure = 2130970578;

    public static final int oplus_card_name = 2130970582;

    public static final int oplus_card_size_s = 2130970592;

    public static final int oplus_card_type = 2130970594;

    public static final int tag = 2130970941;

    public static final int targetColor = 2130970942;

    private R$attr() {
    }
}
