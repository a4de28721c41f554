/*
 * Plural resource ids; Resources.getQuantityString picks the form from a count.
 */
package com.oplus.note.scenecard;

public final class R$plurals {
    public static final int scene_lastweek = 2131820588;

    public static final int scene_milestone = 2131820589;

    private R$plurals() {
    }
}
