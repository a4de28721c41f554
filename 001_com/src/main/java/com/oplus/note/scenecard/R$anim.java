/*
 * Holds integer ids of two animation resources, which Android's resource loader resolves at run
 * time.
 */
package com.oplus.note.scenecard;

public final class R$anim {
    public static final int coui_ease_interpolator = 2130772053;

    public static final int detail_exit_fade_out = 2130772095;

    private R$anim() {
    }
}
