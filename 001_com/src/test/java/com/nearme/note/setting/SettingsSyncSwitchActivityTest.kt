package com.nearme.note.setting

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 21: the cloud-sync switch screen shows sync off; turning it on asks the cloud service
 * for sign-in, which this host's stand-in refuses, so the switch stays off.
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
    }
}
