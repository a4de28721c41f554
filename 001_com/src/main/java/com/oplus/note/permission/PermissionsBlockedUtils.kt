/*
 * Decides whether a blocked permission opens a system app-permissions page. This happens only when
 * the package named by oplusPkgName is installed, its meta-data sets metaKey to true, and
 * skipBlockedCheck is false.
 */
package com.oplus.note.permission

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import kotlin.jvm.JvmStatic

object PermissionsBlockedUtils {
    // 权限被阻止后,是否跳转到应用详情页(权限界面)
    private const val oplusPkgName = "com.oplus.securitypermission"

    private const val metaKey = "navigateToAppPermissions"

    /**
     * Global switch: while this is true, shouldNavigateToAppPermissions always returns false.
     */
    var skipBlockedCheck = false

    @JvmStatic
    fun shouldNavigateToAppPermissions(context: Context?): Boolean {
        var info: ApplicationInfo? = null
        if (context != null) {
            try {
                info = context.packageManager?.getApplicationInfo(
                    oplusPkgName,
                    PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("PermissionsBlockedUtils", e.message.toString())
            }
        }
        return info != null && info.metaData?.getBoolean(metaKey, false) == true && !skipBlockedCheck
    }
}
