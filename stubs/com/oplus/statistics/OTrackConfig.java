// Stand-in for com.oplus.statistics.OTrackConfig: the options the statistics SDK is started with.
package com.oplus.statistics;

public final class OTrackConfig {
    private OTrackConfig() {
    }

    public static final class Builder {
        public OTrackConfig build() {
            return new OTrackConfig();
        }
    }
}
