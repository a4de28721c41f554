/*
 * Holds the int ids of the checked and unchecked checkbox drawables.
 */
package com.oplus.richtext.core;

public final class R$drawable {
    public static final int checkbox_off = 2131231610;

    public static final int checkbox_on = 2131231611;

    private R$drawable() {
    }
}
