/*
 * Shows a settings page of ten jump entries, loaded from an XML preference resource, each of which
 * opens a detail screen for one kind of collected personal information. When the view is created,
 * it caches the hosting activity, sets the toolbar as the action bar with a back arrow, looks up
 * the ten entries by key and registers itself as their click listener. A click maps the entry's
 * key to an index from 0 to 9 and passes it, with the activity, to
 * SettingsInformationDetailActivity.start. The back arrow closes the hosting activity through the
 * companion's onNavigationClick.
 */
package com.nearme.note.setting

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.util.FlexibleWindowUtils
import com.ixlalor.note.R

class SettingInformationFragment : AutoIndentPreferenceFragment(), Preference.OnPreferenceClickListener {
    /**
     * Set in onViewCreated. It is null when the host is not an AppCompatActivity, and then the
     * action bar, title and back-arrow calls all do nothing.
     */
    private var appCompatActivity: AppCompatActivity? = null
    private var screen: PreferenceScreen? = null
    private var settingAnnexContent: COUIJumpPreference? = null
    private var settingArticleContent: COUIJumpPreference? = null
    private var settingDeviceBrand: COUIJumpPreference? = null
    private var settingDeviceModel: COUIJumpPreference? = null
    private var settingErrorReport: COUIJumpPreference? = null
    private var settingOpenidNum: COUIJumpPreference? = null
    private var settingOsVersion: COUIJumpPreference? = null
    private var settingPhoneNum: COUIJumpPreference? = null
    private var settingTextContent: COUIJumpPreference? = null
    private var settingTrackingInfo: COUIJumpPreference? = null
    private var toolbar: COUIToolbar? = null

    private fun initActionBar() {
        toolbar = view?.findViewById(R.id.toolbar)
        appCompatActivity?.setSupportActionBar(toolbar)
        appCompatActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The lambda's own view parameter shadows the fragment's view. It is passed on, but
        // onNavigationClick only uses the fragment.
        toolbar?.setNavigationOnClickListener { view -> onNavigationClick(this, view) }
    }

    /**
     * Must run after initView. A preference that is still null here, whether not yet looked up or
     * missing from the XML, silently gets no listener, so taps on it do nothing.
     */
    private fun initListener() {
        settingPhoneNum?.onPreferenceClickListener = this
        settingTextContent?.onPreferenceClickListener = this
        settingAnnexContent?.onPreferenceClickListener = this
        settingArticleContent?.onPreferenceClickListener = this
        settingTrackingInfo?.onPreferenceClickListener = this
        settingErrorReport?.onPreferenceClickListener = this
        settingOpenidNum?.onPreferenceClickListener = this
        settingDeviceBrand?.onPreferenceClickListener = this
        settingOsVersion?.onPreferenceClickListener = this
        settingDeviceModel?.onPreferenceClickListener = this
    }

    private fun initView() {
        screen = preferenceScreen
        // These key strings must stay equal to the companion constants, because onPreferenceClick
        // routes on preference.key. findPreference returns null for a key that is absent from the
        // loaded XML.
        settingPhoneNum = findPreference("pref_phone_num")
        settingTextContent = findPreference("pref_text_content")
        settingAnnexContent = findPreference("pref_annex_content")
        settingArticleContent = findPreference("pref_article_content")
        settingTrackingInfo = findPreference("pref_tracking_info")
        settingErrorReport = findPreference("pref_error_report")
        settingOpenidNum = findPreference("pref_openid_num")
        settingDeviceBrand = findPreference("pref_device_brand")
        settingOsVersion = findPreference("pref_os_version")
        settingDeviceModel = findPreference("pref_device_model")
        appCompatActivity?.setTitle(R.string.privacy_collect_person_information)
    }

    override fun onCreatePreferences(bundle: Bundle?, str: String?) {
        addPreferencesFromResource(R.xml.setting_information)
    }

    /**
     * Every tap is reported as handled by returning true, even one whose key matches no branch and
     * so opens nothing. For example, tapping the entry keyed pref_article_content matches
     * NOTE_SETTING_ARTICLE_CONTENT and starts the detail screen with index 2. Article is 2 and
     * annex is 3, which differs from the order of the fields.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            NOTE_SETTING_PHONE_NUM -> SettingsInformationDetailActivity.start(activity, 0)
            NOTE_SETTING_TEXT_CONTENT -> SettingsInformationDetailActivity.start(activity, 1)
            NOTE_SETTING_ARTICLE_CONTENT -> SettingsInformationDetailActivity.start(activity, 2)
            NOTE_SETTING_ANNEX_CONTENT -> SettingsInformationDetailActivity.start(activity, 3)
            NOTE_SETTING_ERROR_REPORT -> SettingsInformationDetailActivity.start(activity, 4)
            NOTE_SETTING_TRACKING_INFO -> SettingsInformationDetailActivity.start(activity, 5)
            NOTE_SETTING_OPENID_NUM -> SettingsInformationDetailActivity.start(activity, 6)
            NOTE_SETTING_DEVICE_BRAND -> SettingsInformationDetailActivity.start(activity, 7)
            NOTE_SETTING_OS_VERSION -> SettingsInformationDetailActivity.start(activity, 8)
            NOTE_SETTING_DEVICE_MODEL -> SettingsInformationDetailActivity.start(activity, 9)
        }
        return true
    }

    public override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Cached first, because initActionBar and initView both read it.
        appCompatActivity = activity as? AppCompatActivity
        initActionBar()
        initView()
        initListener()
        FlexibleWindowUtils.setBackground(appCompatActivity, view)
    }

    companion object {
        /** The tool bar's back arrow (MultiTargetClickListener 6): the page's activity closes. */
        @JvmStatic
        fun onNavigationClick(fragment: SettingInformationFragment, view: View?) {
            fragment.appCompatActivity?.finish()
        }

        const val NOTE_SETTING_ANNEX_CONTENT = "pref_annex_content"
        const val NOTE_SETTING_ARTICLE_CONTENT = "pref_article_content"
        const val NOTE_SETTING_DEVICE_BRAND = "pref_device_brand"
        const val NOTE_SETTING_DEVICE_MODEL = "pref_device_model"
        const val NOTE_SETTING_ERROR_REPORT = "pref_error_report"
        const val NOTE_SETTING_OPENID_NUM = "pref_openid_num"
        const val NOTE_SETTING_OS_VERSION = "pref_os_version"
        const val NOTE_SETTING_PHONE_NUM = "pref_phone_num"
        const val NOTE_SETTING_TEXT_CONTENT = "pref_text_content"
        const val NOTE_SETTING_TRACKING_INFO = "pref_tracking_info"
        const val TAG = "SettingInformationFragment"
    }
}
