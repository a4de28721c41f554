package com.nearme.note.setting

import android.os.Looper
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 29: the settings screen lists its entries, the privacy entry opens the privacy page, and a switched setting is shown so when the screen opens again. */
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

        val quickInput = fragment.findPreference<TwoStatePreference>(SettingFragment.NOTE_SETTING_PREF_QUICK_INPUT)!!
        val wasOn = quickInput.isChecked
        quickInput.performClick()
        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val again = reopened.supportFragmentManager.fragments.filterIsInstance<SettingFragment>().single()
        assertEquals(!wasOn, again.findPreference<TwoStatePreference>(SettingFragment.NOTE_SETTING_PREF_QUICK_INPUT)!!.isChecked)
    }
}
