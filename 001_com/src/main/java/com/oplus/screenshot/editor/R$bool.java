/*
 * Static int identifiers for the editor's boolean resources. The private constructor keeps the
 * class from being instantiated.
 */
package com.oplus.screenshot.editor;

public final class R$bool {
    public static final int is_dark_mode = 2131034124;
    public static final int is_super_large_width = 2131034134;
    public static final int is_unfold_layout = 2131034136;
    public static final int is_unfold_or_landscape = 2131034137;

    private R$bool() {
    }
}
