// Stand-in for the account SDK's app helper (outside SDK, not in the tree).
package com.platform.usercenter.common.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import java.util.UUID

object AcAppHelper {
    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun getSdkVersionName(): String = "1.3.0"

    @JvmStatic
    fun getUuid(): String = UUID.randomUUID().toString()

    /**
     * The application meta-data of the package, or null when it is not installed.
     */
    @JvmStatic
    fun getMetaInfo(context: Context, packageName: String): Bundle? = try {
        context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
