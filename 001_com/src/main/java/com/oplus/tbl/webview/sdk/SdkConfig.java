/*
 * Holds the SDK path in a volatile static so all threads see updates.
 */
package com.oplus.tbl.webview.sdk;

public final class SdkConfig {
    public static volatile String sdkPath;
}
