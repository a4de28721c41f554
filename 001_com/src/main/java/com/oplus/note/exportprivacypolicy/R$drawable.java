/*
 * Int resource identifiers for two drawables, with instantiation blocked.
 */
package com.oplus.note.exportprivacypolicy;

public final class R$drawable {
    public static final int ic_ai_graffiti = 2131232613;
    public static final int ic_user_app_icon_export = 2131232798;

    private R$drawable() {}
}
