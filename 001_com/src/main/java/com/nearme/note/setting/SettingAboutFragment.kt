/*
 * Shows the about-settings screen from the setting_about preference XML and routes taps on its two
 * jump entries to their own activities. onViewCreated runs the setup in a fixed order: the toolbar
 * becomes the action bar, with back closing the host activity; then the preferences are looked up
 * and the title is set; then click listeners are wired; then the window background is applied. The
 * preferences must already be inflated by onCreatePreferences before initView looks them up.
 */
package com.nearme.note.setting

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.setting.bigmodel.BigModelInfoActivity
import com.nearme.note.setting.opensourcelicense.OpenSourceActivity
import com.nearme.note.util.FlexibleWindowUtils
import com.ixlalor.note.R

class SettingAboutFragment : AutoIndentPreferenceFragment(), Preference.OnPreferenceClickListener {

    companion object {
        const val TAG = "NoteAboutSetting"
        const val NOTE_SETTING_OPEN_SOURCE_LICENCE = "pref_open_source_licence"
        const val NOTE_SETTING_BIG_MODEL_INFO = "pref_big_model_info"
    }

    /**
     * Set in onViewCreated only when the host is an AppCompatActivity; otherwise it stays null and
     * every safe call through it is skipped.
     */
    private var appCompatActivity: AppCompatActivity? = null
    private var toolbar: COUIToolbar? = null

    private var screen: PreferenceScreen? = null
    private var settingOpenSourceLicence: COUIJumpPreference? = null
    private var settingBigModelInfo: COUIJumpPreference? = null

    private fun initActionBar() {
        toolbar = view?.findViewById(R.id.toolbar)
        appCompatActivity?.setSupportActionBar(toolbar)
        val actionBar = appCompatActivity?.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar?.setNavigationOnClickListener {
            appCompatActivity?.finish()
        }
    }

    private fun initOpenSourceLicence() {
        // Both entries share this fragment as their listener, and onPreferenceClick tells them
        // apart by key.
        settingOpenSourceLicence?.onPreferenceClickListener = this
        settingBigModelInfo?.onPreferenceClickListener = this
    }

    private fun initView() {
        screen = preferenceScreen
        settingOpenSourceLicence =
            findPreference<COUIJumpPreference>(NOTE_SETTING_OPEN_SOURCE_LICENCE)
        settingBigModelInfo = findPreference<COUIJumpPreference>(NOTE_SETTING_BIG_MODEL_INFO)

        appCompatActivity?.setTitle(R.string.about_notes)
        // Hidden right after lookup, so the entry stays off screen even though
        // initOpenSourceLicence still gives it a listener.
        settingBigModelInfo?.isVisible = false
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.setting_about)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            NOTE_SETTING_OPEN_SOURCE_LICENCE -> {
                OpenSourceActivity.start(activity)
            }
            NOTE_SETTING_BIG_MODEL_INFO -> {
                BigModelInfoActivity.start(activity)
            }
        }
        // Returns true for every key, so the click counts as handled even when no branch matches.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appCompatActivity = activity as? AppCompatActivity
        initActionBar()
        initView()
        // Must run after initView, because the preference fields stay null until it looks them up,
        // and wiring them earlier would do nothing.
        initOpenSourceLicence()
        FlexibleWindowUtils.setBackground(appCompatActivity, view)
    }
}
