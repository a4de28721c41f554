/*
 * Turns the queried global sync switch state into a JSON operation-data request and sends it
 * through the cloud operation manager. onStateChanged builds the request and launches
 * fetchOperationData on the Default dispatcher. That method enables CTA requests and passes an
 * adapter-wrapped OperationDataCallback, which stores the response on the wrapper and reports to
 * showCallback.
 */
package com.oplus.cloudkit.view

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.gson.Gson
import com.heytap.cloudkit.libsync.ext.CloudOperationManager
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.nearme.note.util.StorageUtil
import com.oplus.cloud.CloudOperationRequestData
import com.oplus.cloudkit.CloudKitSyncConstants
import com.oplus.cloudkit.CloudOperationCallbackAdapter
import com.oplus.cloudkit.util.StateCallback
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SyncGuideManagerWrapperOperationDataListener(private val lifecycleScope: LifecycleCoroutineScope, private val wrapper: SyncGuideManagerWrapper,
                                              private val showCallback: ((Boolean) -> Unit)?): StateCallback {
    override fun onStateChanged(syncSwitch: Int) {
        // isOpen 用于判断是否开启全局开关 SYNC_SWITCH_ON 是，SYNC_SWITCH_OFF 否
        val isOpen = syncSwitch != CloudKitSyncConstants.SYNC_SWITCH_OFF

        val isFirstTime = syncSwitch == CloudKitSyncConstants.SYNC_SWITCH_ON
        // Free disk space is sampled when the state changes and serialized with Gson together with
        // the two flags.
        val requestData = CloudOperationRequestData(isOpen, isFirstTime, StorageUtil.getFreeDiskSpace())
        val requestString = Gson().toJson(requestData)

        lifecycleScope.launch(Dispatchers.Default) {
            fetchOperationData(requestString, wrapper, showCallback)
        }
    }

    private fun fetchOperationData(requestString: String, wrapper: SyncGuideManagerWrapper, showCallback: ((Boolean) -> Unit)?) {
        val callback = OperationDataCallback(wrapper, showCallback)
        CloudSyncManager.getInstance().setEnableCtaRequest(true)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudConfigManager", "getOperationData requestData=$requestString")

        CloudOperationManager.getInstance().getOperationData("note",
            "note_top",
            requestString,
            CloudOperationCallbackAdapter(callback))
    }
}
