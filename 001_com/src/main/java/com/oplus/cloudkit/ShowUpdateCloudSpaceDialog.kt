/*
 * Opens the cloud-space upgrade panel for a module over the given activity. It reads the sync
 * switch first, then on the main thread builds the dialog, clears the pay view model's earlier
 * results, observes its success data and shows a panel that hosts RecommendedPanelFragment.
 * Payment results reach the caller through isPaySuccessLiveData wrapped in LiveDataHolder. Nothing
 * is shown if the activity is already finishing.
 */
package com.oplus.cloudkit

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.heytap.cloudkit.libcommon.netrequest.cta.CtaStateManager
import com.heytap.cloudkit.libpay.coui.panel.PanelDialogFragment
import com.heytap.cloudkit.libpay.upgrade.CloudUpgradeDialogBuilder
import com.heytap.cloudkit.libpay.upgrade.LiveDataObserver
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUpgradeActivityRequest
import com.heytap.cloudkit.libpay.upgrade.ui.RecommendedPanelFragment
import com.heytap.cloudkit.libpay.upgrade.viewmodel.CloudPayViewModel
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showUpdateCloudSpaceDialog(
    module: String,
    mActivity: AppCompatActivity,
    isPaySuccessLiveData: MutableLiveData<Boolean>
) {
    val getUpgradeActivityParam =
        CloudGetUpgradeActivityRequest(0, 0, false).apply { this.module = module }
    val syncSwitchResult = CloudSyncManager.getInstance().getSyncSwitchCompat()
    // The switch counts as on only when the query succeeded and its state is above CLOSE; a failed
    // query reports off whatever state it carries.
    getUpgradeActivityParam.isSwitchStatus =
        syncSwitchResult.cloudKitError.isSuccess && syncSwitchResult.switchState > SwitchState.CLOSE.state
    // Fragment and LiveData calls need the main thread, and the finishing check sits here so it is
    // made just before the panel is built.
    withContext(Dispatchers.Main) {
        if (mActivity.isFinishing) {
            return@withContext
        }
        val builder = CloudUpgradeDialogBuilder()
        builder.cloudResult = LiveDataHolder(isPaySuccessLiveData)
        CtaStateManager.setEnabled(true)
        val panel = PanelDialogFragment()
        RecommendedPanelFragment.TAG
        val bundle = Bundle()
        bundle.putBoolean("key_from_third_app", true)
        val fragment = RecommendedPanelFragment()
        fragment.arguments = bundle
        panel.contentFragment = fragment
        val payViewModel = ViewModelProvider(mActivity)
            .get(CloudPayViewModel::class.java)
        // Both values are cleared before observing because LiveData hands its current value to a
        // new observer at once, which would replay an earlier payment result.
        payViewModel.preOrderLiveData.value = null
        payViewModel.successLiveData.value = null
        ViewModelProvider(mActivity).get(CloudPayViewModel::class.java).successLiveData
            .observe(mActivity, LiveDataObserver(builder, 0))
        panel.show(mActivity.supportFragmentManager, "CloudUpgradeDialogBuilder")
    }
}
