// Stand-in for the cloud config SDK's region lookup (outside SDK, not in the tree): the device's region from the
// system region properties, else the locale's country; the default parser adds it to each query.
package com.heytap.nearx.tangramconfig.impl

import android.annotation.SuppressLint
import android.content.Context
import com.heytap.common.HttpDnsLogger
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import java.util.Locale

object CountryCodeHandler {

    @JvmField
    val DEFAULT_PARSER: (EntityQueryParams, Context) -> Unit = { params, context ->
        if (params.extInfo["countryCode"] == null) {
            params.extInfo["countryCode"] = getCountryCode(context, null)
        }
    }

    @SuppressLint("PrivateApi")
    private fun systemProperty(key: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as? String ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getCountryCode(context: Context?, logger: HttpDnsLogger?): String {
        val keys = listOf(
            DynamicAreaHost.USER_REGION, DynamicAreaHost.USER_OPLUS_REGION, DynamicAreaHost.USER_OPPO_REGION,
            DynamicAreaHost.USER_PI_REGION, DynamicAreaHost.TRACK_REGION, DynamicAreaHost.TRACK_OP_REGION,
            DynamicAreaHost.TRACK_BOOT_REGION
        )
        val region = keys.map { systemProperty(it) }.firstOrNull { it.isNotEmpty() }
            ?: (context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()).country
        logger?.debug(DynamicAreaHost.TAG, "country code: $region")
        return region.uppercase(Locale.ROOT)
    }
}
