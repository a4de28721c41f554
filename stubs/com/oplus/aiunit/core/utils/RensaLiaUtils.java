// Stand-in for the AI unit SDK's com.oplus.aiunit.core.utils.RensaLiaUtils: whether the device has a network connection.
package com.oplus.aiunit.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * True only when the active network has internet capability, otherwise false.
 */
public final class RensaLiaUtils {
    private RensaLiaUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
