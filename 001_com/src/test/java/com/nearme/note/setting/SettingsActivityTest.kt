package com.nearme.note.setting

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.ixlalor.note.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 29: the settings screen lists its entries, the privacy entry opens the privacy page, and a switched setting is shown so when the screen opens again; a collected-information page names the time range it loads. */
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

    @Test
    fun informationTimeMenuNamesTheRangeItLoads() {
        val list = Robolectric.buildActivity(SettingsInformationActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = list.supportFragmentManager.fragments.filterIsInstance<SettingInformationFragment>().single()
        fragment.findPreference<Preference>(SettingInformationFragment.NOTE_SETTING_TEXT_CONTENT)!!.performClick()
        val started = shadowOf(list).nextStartedActivity
        val detail = Robolectric.buildActivity(SettingsInformationDetailActivity::class.java, started).setup().get()
        // A moment on the page first: MultiClickFilter drops a tap within half a second of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The header opens its time-range menu; the second entry loads 30 days, and the header shows that entry's title.
        detail.findViewById<View>(R.id.recently_container).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as COUIPopupListWindow
        val menu = popup.mainMenuListView
        menu.performItemClick(menu.adapter.getView(1, null, menu), 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1 month", detail.findViewById<TextView>(R.id.recently_menu_tv).text.toString())
    }
}
