/*
 * Receives the result of the cloud operation-data request. It stores the response on the wrapper,
 * or clears it on failure, then reports true or false to the optional callback.
 */
package com.oplus.cloudkit.view

import android.util.Log
import com.oplus.cloud.CloudOperationResponseData
import com.oplus.cloudkit.CloudOperationCallback
import com.oplus.note.logger.NoteLoggers

private const val TAG = "SyncGuideManagerWrapper"

class OperationDataCallback(private val wrapper: SyncGuideManagerWrapper, private val callback: ((Boolean) -> Unit)?): CloudOperationCallback {
    override fun onSuccess(responseData: CloudOperationResponseData) {
        // Stored before the callback runs, because the success path leads to showOperationGuide,
        // which reads cloudOperationData.
        wrapper.cloudOperationData = responseData
        callback?.invoke(true)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "fetch operation data success $responseData")
    }

    override fun onFailure() {
        wrapper.cloudOperationData = null
        callback?.invoke(false)
    }
}
