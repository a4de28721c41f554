// Stand-in for the compat library's com.oplus.compat.provider.SecureSettingsCompat: per-user reads of the Secure settings table.
package com.oplus.compat.provider;

import android.provider.Settings;

import com.oplus.epona.c;

public final class SecureSettingsCompat {
    private SecureSettingsCompat() {
    }

    public static int getIntForUser(int def, int userHandle, String name) {
        return Settings.Secure.getIntForUser(c.a().getContentResolver(), name, def, userHandle);
    }

    public static String getStringForUser(int userHandle, String name) {
        return Settings.Secure.getStringForUser(c.a().getContentResolver(), name, userHandle);
    }
}
