/*
 * Reads a per-user integer system setting, directly through Settings.System when
 * CompatUtils.isOplusPlatform() is true, and otherwise through a Request addressed by the strings
 * Settings.System and getIntForUser.
 */
package com.oplus.compat.provider;

import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import com.oplus.compat.utils.util.CompatUtils;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.c;

/**
 * 系统设置相关兼容内容
 */
public final class SettingsCompat {

    /**
     * @see android.provider.Settings.System#getIntForUser(android.content.ContentResolver, String, int, int)
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @RequiresPermission("com.oplus.permission.safe.SETTINGS")
    public static int getIntForUser(final int def, int userHandle, String name) {
        // The parameter order differs from Settings.System.getIntForUser: def comes first here and
        // name last, so callers must not pass them in the platform order.
        if (CompatUtils.isOplusPlatform()) {
            return Settings.System.getIntForUser(c.a().getContentResolver(), name, def, userHandle);
        }
        Request.b builder = new Request.b();
        builder.c("Settings.System");
        builder.b("getIntForUser");
        builder.f("SETTINGS_KEY", name);
        builder.e(def, "def");
        builder.e(userHandle, "userHandle");
        Response response = c.c(builder.a()).a();
        // When the check on the response fails, def is returned instead of the result key.
        int value = response.f() ? response.e().getInt("result") : def;
        return value;
    }

}
