/*
 * Static int identifiers for the editor's theme styles. The private constructor means the class is
 * never instantiated.
 */
package com.oplus.screenshot.editor;

public final class R$style {
    public static final int AppBaseTheme = 2132017208;
    public static final int AppNoTitleTheme = 2132017211;
    public static final int EditorPageTheme = 2132017888;
    public static final int Theme_Demo = 2132018359;

    private R$style() {
    }
}
