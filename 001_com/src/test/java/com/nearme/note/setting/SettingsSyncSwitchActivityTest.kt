package com.nearme.note.setting

import android.os.Looper
import com.nearme.note.util.PrivacyPolicyHelper
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 21: the cloud-sync switch screen shows sync off; without consent, turning it on holds the
 * switch off for the privacy dialog; with consent it holds the switch off while it asks the cloud
 * service for sign-in, which this host's stand-in refuses: the switch's listener hears "login failed".
 */
@RunWith(RobolectricTestRunner::class)
class SettingsSyncSwitchActivityTest {

    @Test
    fun syncSwitchStaysOffWithoutSignIn() {
        val activity = Robolectric.buildActivity(SettingsSyncSwitchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<SettingSyncSwitchFragment>().single()
        val switch = fragment.autoSyncSwitchPreference!!
        assertEquals(false, switch.isChecked)
        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, switch.isChecked)

        PrivacyPolicyHelper.setCloudSyncStatus(activity, true)
        Thread.sleep(600) // past the fast-double-click window
        switch.performClick()
        assertEquals(false, switch.isChecked) // held off until the sign-in answers
        var result: Pair<Boolean, String?>? = null
        SyncSwitchStateRepository.authAndOpenSyncSwitch(activity, false, object : SyncSwitchStateRepository.ChangeSyncSwitchResultListener {
            override fun changeSyncSwitchResult(success: Boolean, tipText: String?) { result = success to tipText }
            override fun noSupportCloudKitSwitch() {}
        }, true)
        waitUntil("the refused sign-in to answer the switch") { result != null }
        assertEquals(false to "login failed", result)
        assertEquals(false, switch.isChecked)
    }
}
