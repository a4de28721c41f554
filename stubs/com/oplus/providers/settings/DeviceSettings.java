// Stand-in for the vendor settings table com.oplus.providers.settings.DeviceSettings: kept in the framework's System settings.
package com.oplus.providers.settings;

import android.content.ContentResolver;

public final class DeviceSettings {
    private DeviceSettings() {
    }

    public static String getString(ContentResolver resolver, String name) {
        return android.provider.Settings.System.getString(resolver, name);
    }

    public static boolean putString(ContentResolver resolver, String name, String value) {
        return android.provider.Settings.System.putString(resolver, name, value);
    }
}
