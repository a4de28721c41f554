/*
 * Checks whether the cloud sync package is installed by asking the package manager for its package
 * info, then logs the answer.
 */
package com.oplus.note.compat.os

import android.content.Context
import android.util.Log

class CloudSyncCompact {
    companion object {
        private const val PACKAGE_NAME_CLOUD_SYNC = "com.heytap.cloud"
        val clazzInstance: CloudSyncCompact by lazy { CloudSyncCompact() }

        @JvmStatic
        fun isSupportCloudSync(context: Context): Boolean {
            val packageManager = context.packageManager
            // A lookup that throws, as for a package that is not installed, gives false.
            val isSupport = runCatching {
                packageManager.getPackageInfo(PACKAGE_NAME_CLOUD_SYNC, 0)
            }.isSuccess
            Log.i("CloudSyncCompact", "isSupportCloudSync: $isSupport")
            return isSupport
        }
    }
}
