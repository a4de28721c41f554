package com.oplus.note.plugin.paint;

/**
 * Build constants of the plugin module. TBL_PLUGIN names the plugin this build bundles:
 * "tblwebview_plugin" (a TBL core apk in the assets) or "galnolia_plugin"; this build bundles none.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.note.plugin.paint";
    public static final String TBL_PLUGIN = "";
}
