/*
 * Holds one raw resource ID, opened as an InputStream through Resources.openRawResource.
 */
package com.oplus.richtext.editor;

public final class R$raw {
    public static final int loading_text_style_sweep = 2131886102;

    private R$raw() {
    }
}
