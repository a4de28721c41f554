/*
 * Reports the current user id. It uses OplusActivityManager or ActivityManagerAdapter depending on
 * whether OplusBuildProxy reports the wrapper version as supported. Both that check and the
 * OplusActivityManager are computed lazily once and then reused.
 */
package com.oplus.note.osdk.proxy

import android.app.OplusActivityManager
import android.util.Log
import com.oplus.note.osdk.adapter.ActivityManagerAdapter

object OsdkFlagProxy {
    val isWrapperSupported = lazy {
        OplusBuildProxy.isOplusVersionSupported()
    }

    val activityManagerLazy: Lazy<OplusActivityManager> =
        lazy {
            createActivityManager()
        }

    fun createActivityManager(): OplusActivityManager {
        return OplusActivityManager()
    }

    fun getCurrentUser(): Int {
        // On the wrapper path this stays 0 if reading currentUser throws, and the error is only
        // logged.
        var currentUser = 0
        if (isWrapperSupported.value) {
            val result = runCatching {
                getActivityManager().currentUser
            }

            result.onFailure {
                Log.e("runSafety", "run block error.")
            }
            if (result.isSuccess) {
                currentUser = result.getOrThrow()
            }
            Log.d(
                "OplusActivityManagerProxy",
                "OplusActivityManager currentUser = $currentUser"
            )
        } else {
            // Fallback path, taken when the version check is false. The value comes straight from
            // the adapter.
            currentUser = ActivityManagerAdapter.getCurrentUserId()
            Log.d(
                "OplusActivityManagerProxy",
                "OplusActivityManagerNativeAdapter currentUser = $currentUser"
            )
        }
        return currentUser

    }

    fun getActivityManager(): OplusActivityManager{
        return activityManagerLazy.value
    }
}
