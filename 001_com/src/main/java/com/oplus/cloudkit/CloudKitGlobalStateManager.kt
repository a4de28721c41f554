/*
 * Caches the outcome of a one-time cloud availability query and turns it into numeric codes for a
 * SyncListener. checkCloudState asks CloudSyncManager.judgePriraVelState once: success stores the
 * response in globalState and failure stores lastError. Once globalState is set, later calls
 * return at once without touching the listener. On failure globalState stays null, so the next
 * call sends the request again. isCloudDisabled reads both cached values, and
 * judgePriraVelStateCheckLogin starts the check on the IO dispatcher.
 */
package com.oplus.cloudkit

import android.util.Log.DEBUG
import androidx.lifecycle.LifecycleCoroutineScope
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp
import com.nearme.note.main.MainFragment
import com.oplus.note.logger.NoteLoggers.cloudKitLogger
import com.oplus.note.logger.NoteLoggers.untitledLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CloudKitGlobalStateManager {

    /**
     * null表示没请求
     */
    var globalState: FunctionScopeRsp? = null

    /**
     * Set only by the error callback and never cleared here, so a 100007 or 100008 error keeps
     * isCloudDisabled true even after a later successful response.
     */
    var lastError: CloudKitError? = null

    @JvmStatic
    fun isCloudDisabled(): Boolean {
        // Elvis binds tighter than ||, so each missing flag counts as false; with nothing cached
        // the result is false.
        return (
                globalState?.isCloudRegionStateDeviceDisabled ?: false || globalState?.isCloudRegionStateAccountDisabled ?:
                false || lastError?.subServerErrorCode == 100008 || lastError?.subServerErrorCode == 100007
                )
    }

    @JvmStatic
    fun checkCloudState(listener: SyncListener?) {
        untitledLogger.log(DEBUG, TAG, "judgePriraVelState fetchGlobalStateSucceed=${globalState != null}")
        // A cached response means the listener gets no callback at all, not even onStart.
        if (globalState != null) {
            return
        }
        listener?.onStart()
        CloudSyncManager.getInstance().judgePriraVelState(object : com.heytap.cloudkit.libcommon.netrequest.ResultCallback<FunctionScopeRsp> {
            override fun onSuccess(result: FunctionScopeRsp) {
                globalState = result
                cloudKitLogger.log(DEBUG, TAG, "judgePriraVelState result=$result")
                // Enabled goes to onSuccess; otherwise device-disabled gives 1, account-disabled
                // gives 0 and anything else gives 2.
                if (result.isCloudEnabled) {
                    listener?.onSuccess()
                } else if (result.isCloudRegionStateDeviceDisabled) {
                    listener?.onError(1)
                } else if (result.isCloudRegionStateAccountDisabled) {
                    listener?.onError(0)
                } else {
                    listener?.onError(2)
                }
            }

            override fun onError(error: CloudKitError) {
                lastError = error
                cloudKitLogger.error(TAG, "judgePriraVelState error=$error")
                // The checks run in order, so sub-server code 503 gives 2 even when bizErrorCode
                // is 2; 100007 and 100008 reuse the account (0) and device (1) codes from the
                // success path.
                if (error.subServerErrorCode in 502..504) {
                    listener?.onError(2)
                } else if (error.bizErrorCode == 2) {
                    listener?.onError(3)
                } else if (error.subServerErrorCode == 100007) {
                    listener?.onError(0)
                } else if (error.subServerErrorCode == 100008) {
                    listener?.onError(1)
                } else {
                    listener?.onError(2)
                }
            }
        })
    }

    private const val TAG = "CloudKitGlobalStateManager"

    @JvmStatic
    fun judgePriraVelStateCheckLogin(
        scope: LifecycleCoroutineScope,
        impl: MainFragment.JudgeGlobalStateCallbackImpl?
    ) {
        // The same check is repeated inside checkCloudState on the IO thread; this one only avoids
        // launching a coroutine.
        if (globalState != null) {
            return
        }
        scope.launch(Dispatchers.IO) {
            checkCloudState(impl)
        }
    }

}
