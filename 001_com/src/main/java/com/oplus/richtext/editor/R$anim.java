/*
 * Holds int IDs of animation resources, which callers load through AnimationUtils.loadAnimation
 * with a Context.
 */
package com.oplus.richtext.editor;

public final class R$anim {
    public static final int popup_bottom_enter = 2130772142;
    public static final int popup_bottom_exit = 2130772143;
    public static final int popup_fade_scale_in = 2130772146;
    public static final int popup_fade_scale_out = 2130772147;

    private R$anim() {
    }
}
