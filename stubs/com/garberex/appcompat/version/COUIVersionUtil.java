// Stand-in for the UI component library's COUIVersionUtil: the vendor OS version of the device. This stand-in
// runs on plain Android, which has no vendor OS: version code 0.
package com.garberex.appcompat.version;

public final class COUIVersionUtil {

    private COUIVersionUtil() {
    }

    public static int getOSVersionCode() {
        return 0;
    }

    public static boolean isColorOS() {
        return getOSVersionCode() > 0;
    }
}
