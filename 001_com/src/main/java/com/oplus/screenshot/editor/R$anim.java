/*
 * Holds the editor's animation resource identifier as a static constant.
 */
package com.oplus.screenshot.editor;

public final class R$anim {
    public static final int editor_activity_fade_in = 2130772098;

    private R$anim() {
    }
}
