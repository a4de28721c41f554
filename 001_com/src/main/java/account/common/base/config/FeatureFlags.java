package account.common.base.config;

/**
 * Switch read by the account network utilities; off unless set.
 */
public final class FeatureFlags {
    public static boolean enabled;

    private FeatureFlags() {
    }
}
