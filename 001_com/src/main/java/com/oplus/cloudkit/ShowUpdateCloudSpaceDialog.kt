package com.oplus.cloudkit

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUpgradeActivityRequest
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showUpdateCloudSpaceDialog(
    module: String,
    mActivity: AppCompatActivity,
    isPaySuccessLiveData: MutableLiveData<Boolean>
) {
    // Request starts from zero values and false; only module and switchStatus are filled in
    // afterward.
    val getUpgradeActivityParam =
        CloudGetUpgradeActivityRequest(0, 0, false).apply { this.module = module }
    val syncSwitchResult = CloudSyncManager.getInstance().getSyncSwitchCompat()
    // True only when the switch query succeeded and its state is above CLOSE; a failed query
    // counts as off.
    getUpgradeActivityParam.isSwitchStatus =
        syncSwitchResult.cloudKitError.isSuccess && syncSwitchResult.switchState > SwitchState.CLOSE.state
    // Switch query runs on the caller's context; UI work is moved to Main.
    withContext(Dispatchers.Main) {
        // Skips showing the panel when the activity is finishing, avoiding a fragment transaction
        // on a dying host.
        if (mActivity.isFinishing) {
            return@withContext
        }
        val builder = com.heytap.cloudkit.libpay.upgrade.b()
        // Payment success is reported through isPaySuccessLiveData via this holder.
        builder.a = LiveDataHolder(isPaySuccessLiveData)
        com.heytap.cloudkit.libcommon.netrequest.cta.a_2.a(true)
        val panel = com.heytap.cloudkit.libpay.coui.panel.c()
        com.heytap.cloudkit.libpay.upgrade.ui.a_2.p
        val bundle = Bundle()
        bundle.putBoolean("key_from_third_app", true)
        val fragment = com.heytap.cloudkit.libpay.upgrade.ui.a_2()
        fragment.arguments = bundle
        panel.b_3 = fragment
        val payViewModel = ViewModelProvider(mActivity)
            .get(com.heytap.cloudkit.libpay.upgrade.viewmodel.a_2::class.java)
        // Both fields are reset on the activity-scoped view model so an earlier panel's values are
        // not reused.
        payViewModel.b = null
        payViewModel.a = null
        ViewModelProvider(mActivity).get(com.heytap.cloudkit.libpay.upgrade.viewmodel.f::class.java).a
            .observe(mActivity, com.heytap.cloudkit.libpay.upgrade.a_2(builder, 0))
        // The tag identifies this panel in the activity's fragment manager.
        panel.show(mActivity.supportFragmentManager, "CloudUpgradeDialogBuilder")
    }
}
