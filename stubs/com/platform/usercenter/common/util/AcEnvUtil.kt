// Stand-in for the account SDK's app facts (outside SDK, not in the tree).
package com.platform.usercenter.common.util

import android.content.Context
import android.content.pm.PackageManager

object AcEnvUtil {
    @JvmStatic
    fun getPkgName(context: Context): String = context.packageName

    @JvmStatic
    fun getPkgVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
