// Stand-in for com.oplus.coreapp.appfeature.AppFeatureProviderUtils, the reader of the system's app-feature provider: answers
// as that provider on a phone of the system the app is made for, with the full (not the light) OS, which sets the app
// features below. Of the server addresses, only the speech server's is set (com.oplus.note.speech_url_domain, the host
// and port that the system property speech.host names, where the host has started its speech server replacement, see
// SpeechServer); every other read gives its default.
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;
import java.util.Set;

public final class AppFeatureProviderUtils {
    private static final Set<String> FEATURES = Set.of(
            "com.oplus.feature.hq_doc_scan_enable",
            "com.oplus.notes.ai_graffiti_support",
            "com.oplus.notes.ai_rewrite_support",
            "com.oplus.smartsidebar.space.roulette.support");

    private static final String SPEECH_URL_DOMAIN = "com.oplus.note.speech_url_domain";

    private AppFeatureProviderUtils() {
    }

    /** Whether the feature is set. */
    public static boolean c(ContentResolver resolver, String feature) {
        return FEATURES.contains(feature) || getString(resolver, feature, "String") != null;
    }

    /** The feature's boolean value, or def when it is not set. */
    public static boolean a(ContentResolver resolver, String feature, boolean def) {
        return c(resolver, feature) || def;
    }

    /** The feature's string value, or null when it is not set. */
    public static String getString(ContentResolver resolver, String feature, String type) {
        return SPEECH_URL_DOMAIN.equals(feature) ? System.getProperty("speech.host") : null;
    }

    /** The feature's string value, or null when it is not set. */
    public static String b(ContentResolver resolver, String feature, String type) {
        return getString(resolver, feature, type);
    }
}
