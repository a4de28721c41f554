// Stand-in for com.oplus.coreapp.appfeature.AppFeatureProviderUtils, the reader of the system's app-feature provider: a device without that provider has no feature set, so every read gives its default.
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;

public final class AppFeatureProviderUtils {
    private AppFeatureProviderUtils() {
    }

    /** Whether the feature is set. */
    public static boolean c(ContentResolver resolver, String feature) {
        return false;
    }

    /** The feature's boolean value, or def when it is not set. */
    public static boolean a(ContentResolver resolver, String feature, boolean def) {
        return def;
    }

    /** The feature's string value, or null when it is not set. */
    public static String getString(ContentResolver resolver, String feature, String type) {
        return null;
    }

    /** The feature's string value, or null when it is not set. */
    public static String b(ContentResolver resolver, String feature, String type) {
        return getString(resolver, feature, type);
    }
}
