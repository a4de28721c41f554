/*
 * Maps the single entry name under R$raw to an int identifier.
 */
package com.oplus.note.ai_extract;

public final class R$raw {
    public static final int progress_capsule_icon = 2131886112;

    private R$raw() {
    }
}
