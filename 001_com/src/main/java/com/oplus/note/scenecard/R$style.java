/*
 * Style and theme resource ids, applied through setTheme or a view's style attribute; the
 * attributes themselves live in the resource table.
 */
package com.oplus.note.scenecard;

public final class R$style {
    public static final int surpriseTitleTextStyle = 2132019180;

    public static final int surpriseDescTextStyle = 2132019179;

    public static final int todoTitleTextStyle = 2132019185;

    public static final int Splash = 2132018140;

    private R$style() {
    }

    public static final int PageTheme = 2132017940;
}
