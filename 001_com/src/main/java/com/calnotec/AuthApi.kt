/*
 * Looks up a cached auth result for an app in local storage and wraps it as a SUCCESS response, or
 * as ERROR_NOT_AUTH with its remark when no entry is found; no remote call is made.
 */
package com.calnotec

import android.content.Context
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper

class AuthApi {
    companion object {
        /**
         * Level ERROR makes any Kotlin reference to this field fail to compile.
         */
        @Deprecated("该字段只用于兼容public的AuthApi", level = DeprecationLevel.ERROR)
        var tracker: AuthTracker? = null
    }

    fun getLocalAuthResponse(context: Context, appId: String): AcApiResponse<AuthResponse?> {
        // The lookup uses appId as the key under the AuthLocal cache name.
        val local = AcRequestHelper.getLocalCache(
            context,
            "AuthLocal",
            appId,
            AuthResponse::class.java
        )
        AcLogUtil.i("AcAuthApi", "getLocalAuthResponse cache is null ? ${local == null}")
        if (local != null) {
            return AcApiResponse(ResponseEnum.SUCCESS.code, data = local)
        } else {
            return AcApiResponse(
                ResponseEnum.ERROR_NOT_AUTH.code,
                ResponseEnum.ERROR_NOT_AUTH.remark,
            )
        }
    }
}
