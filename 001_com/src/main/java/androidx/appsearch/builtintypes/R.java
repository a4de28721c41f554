package androidx.appsearch.builtintypes;

public final class R {
    private R() {}

    public static final class attr {

        public static final int database = 0x7f0404b6;

        public static final int entityMatchRequired = 0x7f040565;

        public static final int namespace = 0x7f0407ad;

        public static final int schemaType = 0x7f040862;

        private attr() {}
    }

    public static final class styleable {

        public static final int AppSearch_database = 0;

        public static final int AppSearch_namespace = 1;

        public static final int AppSearch_schemaType = 2;

        public static final int Capability_entityMatchRequired = 0;

        public static final int Capability_queryPatterns = 1;

        public static final int Capability_shortcutMatchRequired = 2;

        public static final int[] AppSearch = {
                0x7f0404b6,
                0x7f0407ad,
                0x7f040862,
        };

        public static final int[] Capability = {
                0x7f040565,
                0x7f040842,
                0x7f04088a,
        };

        private styleable() {}
    }
}
