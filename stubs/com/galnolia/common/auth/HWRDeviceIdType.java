// Stand-in for the enum HWRDeviceIdType of the handwriting SDK (com.galnolia.common), written from its callers in this tree.
package com.galnolia.common.auth;

/**
 * Which device id a handwriting licence is bound to.
 */
public enum HWRDeviceIdType {
    WLAN_MAC,
    ETH_MAC,
    ANDROID_ID,
    SERIAL_NO,
    BOOT_SERIAL_NO
}
