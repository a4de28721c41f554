/*
 * Holds one boolean resource ID, read through Resources.getBoolean for the current configuration.
 */
package com.oplus.richtext.editor;

public final class R$bool {
    public static final int is_device_pad = 2131034125;

    private R$bool() {
    }
}
