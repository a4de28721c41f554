package tbl.sdk.base.log;

/**
 * Whether the host app of the web view SDK is a debug build.
 */
public final class FeatureFlags {
    public static volatile boolean debuggable;

    private FeatureFlags() {
    }
}
