/*
 * Starts fetching operation-guide data on the IO dispatcher, but only when the device is online,
 * the user is logged in and ignore wasn't clicked today; otherwise it reports false. The request
 * goes through querySwitchState with a SyncGuideManagerWrapperOperationDataListener. Its result
 * comes back through dispatchResult, which runs showOperationGuide only on success.
 */
package com.oplus.cloudkit.view

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.nearme.note.MyApplication
import com.nearme.note.logic.AccountManager
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.OperationSPUtil
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "SyncGuideManagerWrapper"

internal fun SyncGuideManagerWrapper.getCloudOperation(
    mContext: Context,
    mLifecycleScope: LifecycleCoroutineScope,
    showCallback: ((Boolean) -> Unit)?
) {
    mLifecycleScope.launch(Dispatchers.IO) {
        val hasAvailableNetwork = NetworkUtils.isNetworkConnected(mContext)
        val isLogin = AccountManager.isLogin(mContext)
        val clickIgnore = OperationSPUtil.isClickIgnoreToday()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getCloudOperation hasAvailableNetwork=$hasAvailableNetwork isLogin=$isLogin clickIgnore=$clickIgnore")
        if (hasAvailableNetwork && isLogin && !clickIgnore) {
            val operationDataListener: (Boolean) -> Unit = { result ->
                dispatchResult(showCallback, mLifecycleScope, result)
            }
            // 正在拉取运营数据时不重复请求
            if (isFetching) {
                operationDataListener.invoke(false)
            } else {
                isFetching = true
                SyncSwitchStateRepository.querySwitchState(MyApplication.appContext,
                    SyncGuideManagerWrapperOperationDataListener(mLifecycleScope, this@getCloudOperation, operationDataListener))
            }
        } else {
            // Invoked from the IO coroutine, not from the main thread.
            showCallback?.invoke(false)
        }
    }
}

/**
 * A failure reports false directly on the calling thread. A success relaunches on the lifecycle
 * scope, whose default dispatcher is the main thread, before showOperationGuide reads wrapper
 * state and posts to LiveData.
 */
private fun SyncGuideManagerWrapper.dispatchResult(showCallback: ((Boolean) -> Unit)?, mLifecycleScope: LifecycleCoroutineScope, result: Boolean) {
    if (!result) {
        showCallback?.invoke(false)
        return
    }
    mLifecycleScope.launch {
        showOperationGuide(showCallback)
    }
}
