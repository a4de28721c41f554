// Stand-in for the account network SDK's host config manager (com.oplus.account.netrequest.mgr, not in the tree): for
// each origin (its scheme and host run together) the host url of each region that the account server assigned, and
// the user's region. HostConfigInterceptor and AcCode301Interceptor store what the server answers (kept in the
// preferences, where HostConfigInterceptor reads it back while it is fresh); AcHostInterceptor sends requests there.
package com.oplus.account.netrequest.mgr

import android.content.Context
import com.oplus.account.netrequest.bean.AcHostUrlConfig
import com.oplus.account.netrequest.intercepter.TimeUtils
import com.oplus.account.netrequest.utils.AcPreferences
import java.util.concurrent.ConcurrentHashMap

class HostUrlConfigManager {
    @JvmField
    val hostUrlConfigMap = ConcurrentHashMap<String, AcHostUrlConfig>()

    @JvmField
    @Volatile
    var userRegion: String = ""

    /** The host url of the user's region for the origin; empty when none is assigned. */
    fun getHostUrl(originUrl: String): String = hostUrlConfigMap[originUrl]?.hostUrlMap?.get(userRegion).orEmpty()

    /** Takes the region's host urls for the origin and the region as the user's, and keeps them in the preferences. */
    fun updateHostConfig(context: Context?, originUrl: String, region: String?, hostUrlMap: Map<String, String>) {
        val config = AcHostUrlConfig(HashMap(hostUrlMap))
        hostUrlConfigMap[originUrl] = config
        userRegion = region.orEmpty()
        if (context != null) {
            AcPreferences.getInstance(context).editor.putString("key_host_config$originUrl", config.toJson())
                .putString("key_user_region", userRegion)
                .putLong("key_last_fetch_config_time", TimeUtils.now())
                .apply()
        }
    }

    class HostUrlConfigHolder {
        companion object {
            @JvmField
            val INSTANCE = HostUrlConfigManager()
        }
    }

    companion object {
        val instance: HostUrlConfigManager
            get() = HostUrlConfigHolder.INSTANCE
    }
}
