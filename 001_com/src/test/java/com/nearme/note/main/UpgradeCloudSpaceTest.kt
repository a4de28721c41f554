package com.nearme.note.main

import android.content.Intent
import android.view.View
import com.heytap.cloudkit.libpay.R
import com.heytap.cloudkit.libpay.coui.panel.PanelDialogFragment
import com.nearme.note.tips.UpgradeCloudSpaceUtil
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 22: the cloud-full tip's upgrade opens the cloud-space purchase panel over the notes list; the panel shows that it
 * asks the cloud server for its space packages; nothing is paid. (The app's cloud credentials are blank in this tree, so the
 * cloud kit SDK refuses them and is never set up (SyncManager.initEnv): the request gets no answer and the panel keeps loading.)
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeCloudSpaceTest {

    @Test
    fun upgradeOpensPurchasePanelUnpaid() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get()
        val upgrade = UpgradeCloudSpaceUtil.instance()
        upgrade.doUpgradeCloudSpace(activity)
        waitUntil("the purchase panel") {
            activity.supportFragmentManager.findFragmentByTag("CloudUpgradeDialogBuilder")?.isAdded == true
        }
        val panel = activity.supportFragmentManager.findFragmentByTag("CloudUpgradeDialogBuilder") as PanelDialogFragment
        val packages = panel.contentFragment
        val loading = context.getString(R.string.cloudkit_enter_load)
        waitUntil("the packages request to start") {
            packages.emptyStateView?.subtitleView?.text?.toString() == loading
        }
        assertEquals(View.VISIBLE, packages.emptyStateView.loadingContainer.visibility)
        assertEquals(View.GONE, packages.emptyStateView.errorView.visibility)
        assertEquals(false, upgrade.isPaySuccessLiveData.value)
    }
}
