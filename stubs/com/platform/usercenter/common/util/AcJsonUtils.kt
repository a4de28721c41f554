// Stand-in for the account SDK's JSON helper (outside SDK, not in the tree).
package com.platform.usercenter.common.util

import com.google.gson.Gson

object AcJsonUtils {
    @JvmStatic
    fun toJson(value: Any?): String = Gson().toJson(value)
}
