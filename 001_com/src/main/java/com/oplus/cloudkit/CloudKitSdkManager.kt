/*
 * Wraps CloudKit SDK calls for the note module. Anchor clearing and the cloud-space upgrade dialog
 * are forwarded to package-level functions with the module name "note" on background coroutines.
 * transferFile's listener is adapted to a single TransferCallback, and the raw SwitchState
 * integers are exposed.
 */
package com.oplus.cloudkit

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.io.CloudIOFileListener
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.cloudkit.lib.CloudErrorHolder
import com.oplus.cloudkit.lib.IoFileHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CloudKitSdkManager {

    /**
     * 清除note模块指定分区的同步anchor
     */
    @JvmStatic
    fun clearRichNoteAnchor(zone: String) {
        // A fresh scope not tied to any lifecycle: the call returns immediately and the caller
        // cannot await or cancel the clearing.
        CoroutineScope(Dispatchers.Default).launch {
            // The two-argument call cannot match this one-argument member, so it resolves to the
            // package-level function.
            clearRichNoteAnchor("note", zone)
        }
    }

    /**
     * 在IO线程处理云空间升级弹窗
     */
    @JvmStatic
    fun showUpdateCloudSpaceDialog(mActivity: AppCompatActivity, data: MutableLiveData<Boolean>) {
        // Tied to the activity's lifecycleScope, so the work is cancelled when the activity is
        // destroyed.
        mActivity.lifecycleScope.launch(Dispatchers.IO) {
            com.oplus.cloudkit.showUpdateCloudSpaceDialog("note", mActivity, data)
        }
    }

    /**
     * 传输文件，结束后回调结果
     */
    @JvmStatic
    fun transferFile2(oFile: IoFileHolder, callback: TransferCallback?) {
        CloudSyncManager.getInstance().transferFile(oFile.file, object : NoProgressFileListener() {

            override fun onFinish(file: CloudIOFile?, type: CloudDataType?, e: CloudKitError?) {
                // Both the file and the error are wrapped only when non-null, so the callback may
                // receive null for either.
                callback?.onResult(file?.let { IoFileHolder(it) }, e?.let { CloudErrorHolder(it) })
            }
        })
    }

    /**
     * Supplies an empty onProgress so callers implement only onFinish.
     */
    abstract class NoProgressFileListener : CloudIOFileListener {
        override fun onProgress(file: CloudIOFile?, type: CloudDataType?, progress: Double) {
        }
    }

    val closeState = SwitchState.CLOSE.state

    val openAllState = SwitchState.OPEN_ALL.state

    val openOnlyWifiState = SwitchState.OPEN_ONLY_WIFI.state
}
