/*
 * Maps each entry name under R$xml to a fixed int identifier. Every field is a compile-time
 * constant, so Java inlines its value into any class that reads it, and a changed value only takes
 * effect once those readers are recompiled.
 */
package com.oplus.note;

public final class R$xml {
    public static final int file_path = 2132148226;
    public static final int network_security_config = 2132148228;
    public static final int note_appwidget = 2132148230;
    public static final int note_settings = 2132148231;
    public static final int note_settings_export = 2132148232;
    public static final int note_settings_sync_switch = 2132148233;
    public static final int oxygen_todo_appwidget = 2132148234;
    public static final int preference_aigc_text_menu = 2132148235;
    public static final int setting_about = 2132148237;
    public static final int setting_information = 2132148238;
    public static final int setting_information_detail = 2132148239;
    public static final int setting_privacy = 2132148240;
    public static final int shortcuts = 2132148241;
    public static final int todo_appwidget = 2132148242;

    /**
     * The private constructor keeps this constants holder from being instantiated outside the
     * class.
     */
    private R$xml() {
    }
}
