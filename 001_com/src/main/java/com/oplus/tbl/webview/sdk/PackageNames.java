package com.oplus.tbl.webview.sdk;

/**
 * List of Package names.
 */
public final class PackageNames {
    public static final String[] packageNames = new String[]{"com.test.tbl.core", "com.heytap.tbl.webview"};
}
