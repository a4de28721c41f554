// Stand-in for the vendor settings table com.oplus.providers.AppSettings: kept in the framework's System settings.
package com.oplus.providers;

import android.content.ContentResolver;
import android.net.Uri;

public final class AppSettings {
    private AppSettings() {
    }

    public static final class System {
        public static final Uri CONTENT_URI = android.provider.Settings.System.CONTENT_URI;

        private System() {
        }

        public static String getString(ContentResolver resolver, String name) {
            return android.provider.Settings.System.getString(resolver, name);
        }

        public static boolean putString(ContentResolver resolver, String name, String value) {
            return android.provider.Settings.System.putString(resolver, name, value);
        }
    }
}
