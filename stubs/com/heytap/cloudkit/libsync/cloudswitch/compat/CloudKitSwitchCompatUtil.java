// Stand-in for the CloudKit SDK's check that the device keeps sync switches for it (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.compat;

import android.content.Context;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/** Switches live in the system settings, which every device here has; only a missing context fails. */
public final class CloudKitSwitchCompatUtil {
    private static volatile ICloudOldSwitchCompat cloudOldSwitchCompat;

    private CloudKitSwitchCompatUtil() {
    }

    public static CloudKitError isSupportSwitch(Context context) {
        return context == null ? CloudKitError.ERROR_CONTEXT_NULL : CloudKitError.NO_ERROR;
    }

    public static void setCloudOldSwitchCompat(ICloudOldSwitchCompat compat) {
        cloudOldSwitchCompat = compat;
    }

    public static ICloudOldSwitchCompat getCloudOldSwitchCompat() {
        return cloudOldSwitchCompat;
    }
}
