/*
 * Reports whether cloud sync is available by checking that the cloud core package is installed.
 * The check is a static companion method, so no instance is needed for it, though a lazily created
 * shared instance is also offered.
 */
package com.oplus.note.compat.os

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

class CloudSyncCompat {
    companion object Factory {
        @JvmStatic
        val instance: CloudSyncCompat by lazy { CloudSyncCompat() }

        @JvmStatic
        fun isCloudSyncSupported(context: Context): Boolean {
            val packageManager: PackageManager = context.packageManager
            var isSupport = false
            try {
                // Flags of 0 ask for no extra details. Only whether the lookup succeeds matters,
                // and the returned info is discarded.
                packageManager.getPackageInfo(CLOUD_CORE_PACKAGE_NAME, 0)
                isSupport = true
            } catch (e: Throwable) {
                // Package missing or lookup failed: cloud sync is treated as unsupported
            }
            // Logged whether the result is true or false.
            Log.i(TAG, "isSupportCloudSync: $isSupport")
            return isSupport
        }

        private const val CLOUD_CORE_PACKAGE_NAME = "com.heytap.cloud"
        private const val TAG = "CloudSyncCompact"
    }
}
