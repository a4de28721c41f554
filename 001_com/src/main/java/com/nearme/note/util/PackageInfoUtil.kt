/*
 * Answers package-state questions with false instead of throwing: any lookup failure, such as a
 * package that is not installed, is logged and turned into false. A package counts as disabled
 * only when it is not enabled and also not frozen, and the frozen check runs only on devices that
 * report frozen-app support.
 */
package com.nearme.note.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.heytap.cloudkit.libsync.metadata.l_2
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import frozen.AppFrozenUtils
import logger.AppLogger

private const val TAG = "PackageInfoUtil"

fun isPackageDisabled(pkgName: String,  context: Context): Boolean {
    val result = runCatching {
        context
            .packageManager
            .getApplicationInfo(pkgName, PackageManager.MATCH_DISABLED_COMPONENTS)
            .let { info -> !info.enabled && !isPackageFrozen(context, info) }
    }
    result.onFailure { error ->
        l_2.u("isPackageDisabled failed: ", error.message, AppLogger.BASIC, TAG)
    }
    return result.getOrDefault(false)
}

private fun isPackageFrozen(context: Context, info: ApplicationInfo) =
    if (OplusFeatureConfigManagerProxy.getSupportAppFrozen()) {
        AppFrozenUtils.isAppFrozen(context, info)
    } else false

fun isPackageInstall(context: Context?, pkgName: String): Boolean {
    return if (context == null) {
        false
    } else {
        val result = runCatching {
            // getPackageInfo throws for an unknown package instead of returning null, so the false
            // result comes from getOrDefault.
            context.applicationContext.packageManager.getPackageInfo(pkgName, 0) != null
        }
        result.onFailure { error ->
            l_2.u("isPackageInstall failed: ", error.message, AppLogger.BASIC, TAG)
        }
        result.getOrDefault(false)
    }
}
