// Stand-in for the vendor settings table com.oplus.providers.DeviceInfo: kept in the framework's System settings.
package com.oplus.providers;

import android.content.ContentResolver;
import android.net.Uri;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static final class SystemSettings {
        public static final Uri CONTENT_URI = android.provider.Settings.System.CONTENT_URI;

        private SystemSettings() {
        }

        public static String getValue(ContentResolver resolver, String key) {
            return android.provider.Settings.System.getString(resolver, key);
        }

        public static boolean putValue(ContentResolver resolver, String key, String value) {
            return android.provider.Settings.System.putString(resolver, key, value);
        }
    }
}
