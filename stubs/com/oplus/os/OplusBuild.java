// Stand-in for the maker OS's build information (com.oplus.os.OplusBuild): this host runs no such OS,
// so it reports version code 0, SDK version 0 and an empty release name.
package com.oplus.os;

public final class OplusBuild {
    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return 0;
    }

    public static final class VERSION {
        public static final int SDK_VERSION = 0;
        public static final int SDK_SUB_VERSION = 0;
        public static final String RELEASE = "";

        private VERSION() {
        }
    }
}
