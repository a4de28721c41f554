/*
 * Reports the current user id, taking it from a shared, lazily created Oplus activity manager when
 * a cached build check passes, otherwise from the platform's static call.
 */
package com.oplus.note.osdk.proxy

import android.app.ActivityManager
import android.app.OplusActivityManager
import android.os.Build
import android.util.Log

object OplusActivityManagerProxy {

    private const val TAG = "OplusActivityManagerProxy"

    private val _OplusActivityManager: OplusActivityManager by lazy { OplusActivityManager() }

    /**
     * Computed once on first use; both conditions must hold for the Oplus path.
     */
    private val isOS15: Boolean by lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                OplusBuildProxy.isVersionAtLeast34
    }

    fun getOplusActivityManager(): OplusActivityManager {
        return _OplusActivityManager
    }

    fun currentUserId(): Int {
        val currentUser = if (isOS15) {
            // Any throwable is logged and turns into user id 0.
            runCatching {
                getOplusActivityManager().currentUser
            }.onFailure {
                Log.e("runSafety", "run block error.")
            }.getOrDefault(0).also {
                Log.d(TAG, "OplusActivityManager currentUser = $it")
            }
        } else {
            // This path has no catch, so errors reach the caller.
            ActivityManager.getCurrentUser().also {
                Log.d(TAG, "OplusActivityManagerNativeAdapter currentUser = $it")
            }
        }
        return currentUser
    }
}
