/*
 * Reads the note module's cloud login and sync-switch state without blocking the main thread, then
 * reports it to a callback. getCloudSwitchStatusAndroidQ starts a coroutine on the main dispatcher
 * and waits for getResultMap, which runs the query on the IO dispatcher. It then picks one state
 * value and passes it to callbackState.
 */
package com.nearme.note.logic

import android.util.Log
import com.nearme.note.MyApplication
import com.oplus.cloud.CloudStatusHelperWrapper
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NoteSynProcessTask {

    const val TAG = "NoteSynProcessTask"

    fun getCloudSwitchStatusAndroidQ(callback: NoteSyncProcess.CloudSyncStateCallback?) {
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "getCloudSwitchStatusAndroidQ")
        GlobalScope.launch(Dispatchers.Main) {
            var resultMap =getResultMap()
            val stateInt: Int = if (resultMap != null) {
                val loginState = resultMap["key_login_state"]
                // A login state of 0 is reported as-is and ends the coroutine early, so the switch
                // state is never read; for example, {key_login_state=0, key_sync_switch_state=1}
                // yields 0.
                if (loginState != null && loginState == 0) {
                    callbackState(callback, loginState)
                    return@launch
                }
                // A missing switch key, like a null map, falls back to 0, which callbackState
                // treats as sync off.
                val result = resultMap["key_sync_switch_state"] ?: 0

                result
            } else 0

            callbackState(callback,stateInt)
        }
    }

    suspend fun getResultMap(): Map<String, Int>? {
        return withContext(Dispatchers.IO) {
           CloudStatusHelperWrapper.queryAll(MyApplication.getAppContext(), "note")
        }
    }


    /**
     * With a null callback, both calls are skipped and nothing is reported.
     */
    fun callbackState(callback: NoteSyncProcess.CloudSyncStateCallback?, stateInt: Int) {
        callback?.refreshViewState(stateInt)
        // Any non-zero state counts as sync being on.
        callback?.refreshModuleState(stateInt != 0)
    }

}
