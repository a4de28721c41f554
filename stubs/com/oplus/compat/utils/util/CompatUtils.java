// Stand-in for the compat library's shared state (com.oplus.compat.utils.util.CompatUtils): the
// authority and package of the platform's compat provider, and whether this host is that platform.
// No such provider is installed here.
package com.oplus.compat.utils.util;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CompatUtils {
    public static final String AUTHORITY = "com.oplus.compat.provider";
    public static final String PROVIDER_PACKAGE = "com.oplus.compat";
    /** Whether the provider resolved to PROVIDER_PACKAGE; null until it has been looked up. */
    public static AtomicBoolean sProviderMatched;

    private CompatUtils() {
    }

    /** True only once the provider has been found in PROVIDER_PACKAGE. */
    public static boolean isOplusPlatform() {
        AtomicBoolean matched = sProviderMatched;
        return matched != null && matched.get();
    }
}
