// Stand-in for com.oplus.os.OplusBuild (OS version info): answers as a device without that OS, version 0.
package com.oplus.os;

public final class OplusBuild {
    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return VERSION.SDK_VERSION;
    }

    public static final class VERSION {
        public static final int SDK_VERSION = 0;
        public static final int SDK_SUB_VERSION = 0;
        public static final String RELEASE = "";

        private VERSION() {
        }
    }
}
