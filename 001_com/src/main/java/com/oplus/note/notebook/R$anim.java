/*
 * Integer resource ids for the notebook's open and close slide animations.
 */
package com.oplus.note.notebook;

public final class R$anim {
    public static final int notebook_close_slide_exit = 2130772140;
    public static final int notebook_open_slide_enter = 2130772141;

    private R$anim() {
    }
}
