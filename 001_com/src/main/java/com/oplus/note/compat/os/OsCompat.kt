package com.oplus.note.compat.os

import android.content.Context
import com.oplus.content.OplusFeatureConfigManager

/**
 * What the OS offers the app: tablet form and the cloud service that legacy sync needs.
 */
class OsCompat private constructor() {

    fun isTablet(context: Context): Boolean =
        runCatching { OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.tablet") }.getOrDefault(false)

    fun isSyncAllowed(context: Context): Boolean = CloudSyncCompat.isCloudSyncSupported(context)

    companion object {
        private val shared: OsCompat by lazy { OsCompat() }

        @JvmStatic
        fun getInstance(): OsCompat = shared

        @JvmStatic
        fun get(): OsCompat = shared
    }
}
