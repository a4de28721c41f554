// Stand-in for the account SDK's cache of sign-in answers (outside SDK, not in the tree): each is kept as
// JSON in the app's preferences, under its kind and package.
package com.platform.usercenter.common.util

import android.content.Context
import com.google.gson.Gson
import com.platform.usercenter.account.ams.ipc.AuthResponse

object AcRequestHelper {
    private const val PREFS = "ac_request_cache"

    @JvmStatic
    fun <T> getLocalCache(context: Context, kind: String, key: String, type: Class<T>): T? {
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(kind + "_" + key, null)
        return if (json == null) null else Gson().fromJson(json, type)
    }

    @JvmStatic
    fun saveAuthResponse(context: Context, response: AuthResponse, pkgName: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("AuthLocal_$pkgName", Gson().toJson(response)).apply()
    }

    @JvmStatic
    fun removeLocalCache(context: Context, kind: String, key: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(kind + "_" + key).apply()
    }

    /**
     * An answer is usable when it carries an access token.
     */
    @JvmStatic
    fun checkAuthResponse(response: AuthResponse): Boolean = !response.accessToken.isNullOrEmpty()
}
