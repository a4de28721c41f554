package com.nearme.note.setting

import android.os.Looper
import com.heytap.usercenter.accountsdk.AccountAgent
import com.ixlalor.note.R
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Job 21: the cloud-sync switch screen shows sync off; with consent, turning it on holds the switch
 * off while it asks for the sign-in, which the account service's stand-in grants; the cloud kit then has no configuration
 * (the app's cloud credentials are hidden in the first commit), so the state check answers that
 * the cloud service is busy and the switch stays off.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsSyncSwitchActivityTest {

    @Test
    fun syncSwitchSignsInThenStaysOffWithoutCloudKit() {
        val activity = Robolectric.buildActivity(SettingsSyncSwitchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<SettingSyncSwitchFragment>().single()
        val switch = fragment.autoSyncSwitchPreference!!
        assertEquals(false, switch.isChecked)
        assertEquals(false, AccountAgent.isLogin(activity, ""))

        PrivacyPolicyHelper.setCloudSyncStatus(activity, true)
        switch.performClick()
        assertEquals(false, switch.isChecked) // held off until the sign-in answers
        val busy = activity.getString(R.string.cloud_service_busy_try_again_later)
        waitUntil("the cloud state check after the sign-in") {
            ShadowDialog.getShownDialogs().any { it.isShowing && it.window!!.decorView.findViewsWithText(busy) }
        }
        assertTrue(AccountAgent.isLogin(activity, ""))
        assertEquals(false, switch.isChecked)
    }

    private fun android.view.View.findViewsWithText(text: String): Boolean {
        val found = ArrayList<android.view.View>()
        findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }
}
