// Stand-in for the account network SDK's host url config (com.oplus.account.netrequest.bean, not in the tree): the host
// url of each region for one origin, as the account server assigns them, kept as JSON in the preferences.
package com.oplus.account.netrequest.bean

import com.google.gson.Gson

class AcHostUrlConfig(val hostUrlMap: Map<String, String> = emptyMap()) {
    fun toJson(): String = Gson().toJson(this)

    companion object {
        /** The config that the JSON holds; an empty one for text that holds none. */
        @JvmStatic
        fun fromJson(json: String?): AcHostUrlConfig =
            runCatching { Gson().fromJson(json, AcHostUrlConfig::class.java) }.getOrNull() ?: AcHostUrlConfig()
    }
}
