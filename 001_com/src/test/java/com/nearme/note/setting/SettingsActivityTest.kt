package com.nearme.note.setting

import android.os.Looper
import androidx.preference.Preference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 29: the settings screen lists its entries and the privacy entry opens the privacy page. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun privacyEntryOpensPrivacyPage() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<SettingFragment>().single()
        val privacy = fragment.findPreference<Preference>(SettingFragment.NOTE_SETTING_PRIVACY)!!
        privacy.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SettingPrivacyActivity::class.java.name, started.component?.className)
    }
}
