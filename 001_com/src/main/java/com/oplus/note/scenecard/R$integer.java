/*
 * Holds one integer resource id; Resources.getInteger returns its stored value.
 */
package com.oplus.note.scenecard;

public final class R$integer {
    public static final int todo_scenecard_id = 2131427480;

    private R$integer() {
    }
}
