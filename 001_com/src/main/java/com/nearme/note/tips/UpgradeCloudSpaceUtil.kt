/*
 * Holds one shared LiveData flag that starts false and is handed, together with the activity, to
 * CloudKit's showUpdateCloudSpaceDialog.
 */
package com.nearme.note.tips

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.oplus.cloudkit.CloudKitSdkManager

class UpgradeCloudSpaceUtil {

    val isPaySuccessLiveData = MutableLiveData(false)

    companion object {
        //- 单例：
        private var instance: UpgradeCloudSpaceUtil? = null
            // The object is created on first read. instance() is synchronized, so concurrent first
            // calls still get a single object.
            private get() {
                if (field == null) {
                    field = UpgradeCloudSpaceUtil()
                }
                return field!!
            }

        @Synchronized
        fun instance(): UpgradeCloudSpaceUtil = instance!!
    }

    fun doUpgradeCloudSpace(mActivity: AppCompatActivity) {
        // A finishing activity gets no dialog.
        if (mActivity.isFinishing) return
        CloudKitSdkManager.showUpdateCloudSpaceDialog(mActivity, isPaySuccessLiveData)
    }
}
