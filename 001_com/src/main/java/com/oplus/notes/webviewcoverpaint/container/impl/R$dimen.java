/*
 * Integer resource identifier for the press feedback's largest change, one dimension.
 */
package com.oplus.notes.webviewcoverpaint.container.impl;

public final class R$dimen {
    public static final int press_feedback_max_change = 2131168524;

    private R$dimen() {
    }
}
