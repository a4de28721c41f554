// Stand-in for com.oplus.os.OplusBuild (OS version info): answers as a device of the system the app is made for, on its
// OS SDK version 37 (OS 16, the newest that the code's version checks name).
package com.oplus.os;

public final class OplusBuild {
    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return VERSION.SDK_VERSION;
    }

    public static final class VERSION {
        public static final int SDK_VERSION = 37;
        public static final int SDK_SUB_VERSION = 0;
        public static final String RELEASE = "V16.0";

        private VERSION() {
        }
    }
}
