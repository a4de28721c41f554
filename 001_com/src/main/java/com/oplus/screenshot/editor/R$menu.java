/*
 * Identifiers for the image preview action menu, one variant with the ai item and one without it.
 */
package com.oplus.screenshot.editor;

public final class R$menu {
    public static final int action_menu_image_preview = 2131689472;
    public static final int action_menu_image_preview_without_ai = 2131689473;

    private R$menu() {
    }
}
