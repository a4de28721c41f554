/*
 * Static int identifiers for the editor's layout resources, including the editor activity, its
 * fragment, the layer paint view, the menus and the image preview. The private constructor blocks
 * instantiation.
 */
package com.oplus.screenshot.editor;

public final class R$layout {
    public static final int activity_image_preview = 2131558438;
    public static final int editor_act_fragment = 2131558735;
    public static final int editor_activity_edit = 2131558736;
    public static final int editor_layer_paint_view = 2131558737;
    public static final int editor_menu_layout = 2131558738;
    public static final int editor_multilayer = 2131558739;
    public static final int editor_top_menu = 2131558743;

    private R$layout() {
    }
}
