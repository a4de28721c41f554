/*
 * OCS API client with no options, built with the app package name and the fixed ClientSettings
 * value 204. addToCache and releaseClient expose the parent's cache registration and client key
 * release.
 */
package com.oplus.aiunit.auth

import android.content.Context
import com.oplus.ocs.base.common.api.Api
import com.oplus.ocs.base.common.api.OplusApi
import com.oplus.ocs.base.internal.ClientSettings

class OcsClient(context: Context) :
    OplusApi<Api.ApiOptions.NoOptions, OcsClient>(
        context, API, null, ClientSettings(context.packageName, 204, ArrayList()), true
    ) {

    /**
     * One API descriptor shared by every OcsClient instance.
     */
    companion object {
        // The caller's Api declares that there are no parameters
        val API: Api<Api.ApiOptions.NoOptions> = Api("OcsClient.API", ClientImpl(), Api.ClientKey())
    }

    fun addToCache() {
        addThis2Cache()
    }

    fun releaseClient() {
        releaseClientKey()
    }
}
