package com.oplus.vfxsdk.magicediteffect;

public final class R {
    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int light = 2131232940;

        public static final int noise = 2131233031;

        public static final int point = 2131233311;
    }
}
