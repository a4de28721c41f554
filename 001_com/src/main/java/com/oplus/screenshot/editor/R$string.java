/*
 * Holds the single string resource identifier this module declares.
 */
package com.oplus.screenshot.editor;

public final class R$string {
    public static final int empty = 2131952435;

    private R$string() {
    }
}
