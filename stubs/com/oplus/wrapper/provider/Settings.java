// Stand-in for the OS wrapper com.oplus.wrapper.provider.Settings: per-user reads handed on to the framework's settings tables.
package com.oplus.wrapper.provider;

import android.content.ContentResolver;

public final class Settings {
    private Settings() {
    }

    public static final class Secure {
        private Secure() {
        }

        public static String getStringForUser(ContentResolver cr, String name, int userHandle) {
            return android.provider.Settings.Secure.getStringForUser(cr, name, userHandle);
        }

        public static int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
            return android.provider.Settings.Secure.getIntForUser(cr, name, def, userHandle);
        }

        public static int getIntForUser(ContentResolver cr, String name, int def) {
            return getIntForUser(cr, name, def, android.os.UserHandle.myUserId());
        }
    }

    public static final class System {
        private System() {
        }

        public static int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
            return android.provider.Settings.System.getIntForUser(cr, name, def, userHandle);
        }
    }
}
