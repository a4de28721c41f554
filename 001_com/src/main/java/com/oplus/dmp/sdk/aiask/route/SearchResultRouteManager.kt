/*
 * Forwards routing Bundles to the DMP ability service under one of two ability names. Each call
 * returns at once and runs on the main scope. The service's result is only logged.
 */
package com.oplus.dmp.sdk.aiask.route

import android.os.Bundle
import com.oplus.dmp.sdk.DMPAbilityService
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.IApiCallback
import com.oplus.dmp.sdk.common.log.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SearchResultRouteManager {

    /**
     * MainScope runs on the main thread, and nothing here cancels it, so launched calls outlive
     * any single request.
     */
    private val mainScope = MainScope()

    private val abilityService = DMPAbilityService()

    fun route(request: Bundle) {
        mainScope.launch {
            try {
                abilityService.callAbilityMethod(
                    GlobalContext.getContext(), ABILITY_NAME_ROUTE, request,
                    object : IApiCallback.Stub() {
                        override fun onResult(code: Int, result: String?, extra: Bundle?) {
                            Logger.d(TAG, "route onResult: code=$code, message=$result")
                        }
                    })
            } catch (t: Throwable) {
                // Every Throwable from the call is logged and swallowed here instead of escaping
                // the coroutine. Errors reported through onResult arrive only as a logged code.
                Logger.w(TAG, "failed to route ${t.javaClass}: ${t.message}")
            }
        }
    }


    /**
     * Follows the same flow as route, but is sent under the chunk ability name.
     */
    fun chunkRoute(request: Bundle){
        mainScope.launch {
            try {
                abilityService.callAbilityMethod(
                    GlobalContext.getContext(), ABILITY_NAME_CHUNK_ROUTE, request,
                    object : IApiCallback.Stub() {
                        override fun onResult(code: Int, result: String?, extra: Bundle?) {
                            Logger.d(TAG, "route onResult: code=$code, message=$result")
                        }
                    })
            } catch (t: Throwable) {
                Logger.w(TAG, "failed to route chunk ${t.javaClass}: ${t.message}")
            }
        }
    }

    companion object {
        private const val TAG = "SearchResultRouteManager"
        private const val ABILITY_NAME_ROUTE = "abilityRoute"
        private const val ABILITY_NAME_CHUNK_ROUTE = "abilityChunkRoute"
    }
}
