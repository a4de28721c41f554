package shared.core.util.config;

/**
 * Switch for the overseas account network; off unless set.
 */
public final class FeatureFlags {
    public static boolean overseaEnabled;

    private FeatureFlags() {
    }
}
