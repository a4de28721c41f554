/*
 * Shows the detail page for one category of collected personal information, chosen by a page index
 * that newInstance stores in the arguments and onAttach reads back. onViewCreated sets up the
 * toolbar, looks up the preferences, starts observing the view model, fills the static summaries
 * and asks for the last seven days of data. Picking a day in the header sends a new query. The
 * view model returns results through collectCount and collectContent, and their observers write
 * them into the count and content summaries.
 */
package com.nearme.note.setting

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.preference.PreferenceScreen
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.setting.privacypolicy.personal.PersonalInfoDetailViewModel
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.util.PrivacyEncryptUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.notes.aikit.manager.AiKitSupportManager

class SettingInformationDetailFragment : AutoIndentPreferenceFragment() {

    private var appCompatActivity: AppCompatActivity? = null
    private var toolbar: COUIToolbar? = null
    private var screen: PreferenceScreen? = null

    /** Current displayed days */
    private var currRecentDay: Int = 0
    /**
     * Indexes menuListTitle, menuListPurpose and menuListScenario, and is passed to the view model
     * query and the count converter; it stays 0 when no argument is given.
     */
    private var currPageIndex = 0
    private var settingInformationHeader: InformationHeaderPreference? = null
    private var settingPurposeTip: COUIPreference? = null
    private var settingUsageScenario: COUIPreference? = null
    private var settingCollectionNum: COUIPreference? = null
    private var settingInfoContent: COUIPreference? = null

    /**
     * Scoped to this fragment, so it lives as long as the fragment does, not the activity.
     */
    private val viewModel: PersonalInfoDetailViewModel by viewModels<PersonalInfoDetailViewModel>()

    /**
     * Runs from onViewCreated, so view is already set. Tapping the navigation icon ends the whole
     * activity through onNavigationBack.
     */
    private fun initActionBar() {
        val findViewById: COUIToolbar? = view?.findViewById<COUIToolbar>(R.id.toolbar)
        this.toolbar = findViewById
        appCompatActivity?.setSupportActionBar(findViewById)
        appCompatActivity?.getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        toolbar?.setNavigationOnClickListener { onNavigationBack(it) }
    }

    /**
     * Each day picked in the header's menu re-runs the query for the current page with that day
     * count.
     */
    private fun initListener() {
        settingInformationHeader?.setOnMenuSelectDayListener(object :
            InformationHeaderPreference.OnMenuSelectDay {
            override fun onSelectDay(day: Int) {
                NoteLoggers.untitledLogger.debug(TAG, "onSelectDay=$day")
                loadRecentDayData(day)
            }
        })
    }

    /**
     * The keys must match the XML inflated in onCreatePreferences; findPreference returns null for
     * a missing key, and the later null-safe calls then do nothing.
     */
    private fun initView() {
        screen = this.preferenceScreen
        settingInformationHeader =
            this.findPreference<InformationHeaderPreference?>(NOTE_SETTING_INFORMATION_HEADER)
        settingPurposeTip =
            this.findPreference<COUIPreference?>(NOTE_SETTING_PURPOSE_TIP)
        settingUsageScenario =
            this.findPreference<COUIPreference?>(NOTE_SETTING_USAGE_SCENARIO)

        settingCollectionNum =
            this.findPreference<COUIPreference?>(NOTE_SETTING_COLLECTION_NUM)

        settingInfoContent =
            this.findPreference<COUIPreference?>(NOTE_SETTING_INFO_CONTENT)
        appCompatActivity?.setTitle(menuListTitle[currPageIndex])
    }

    /**
     * Only starts the query; the results come back through the LiveData observers registered in
     * startObserve.
     */
    private fun loadRecentDayData(recentDay: Int) {
        currRecentDay = recentDay
        viewModel.queryPageData(currPageIndex, recentDay)
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed and
     * are not stacked if the view is created again.
     */
    private fun startObserve() {
        viewModel.collectCount.observe(viewLifecycleOwner) { integer ->
            this@SettingInformationDetailFragment.onCollectCountChanged(
                integer
            )
        }

        viewModel.collectContent.observe(
            viewLifecycleOwner
        ) { s ->
            this@SettingInformationDetailFragment.onInfoContentChanged(
                s
            )
        }
    }

    /**
     * The scenario list has only four entries, so its lookup is bounds-checked. For example, page
     * index 5 falls back to collect_purpose_help_feedback. The purpose lookup has no such check.
     */
    fun initData() {
        settingPurposeTip?.setSummary(menuListPurpose[currPageIndex])
        settingUsageScenario?.setSummary(if ((currPageIndex >= 0) && (currPageIndex < menuListScenario.size)) (menuListScenario[currPageIndex]) else (R.string.collect_purpose_help_feedback))
        // Seven days is the starting range, before the header menu picks another.
        loadRecentDayData(7)
        // "/" shows as the content summary until collectContent sets a value.
        settingInfoContent?.setSummary("/")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val arguments = getArguments()
        if (arguments != null) {
            // The key must match the one written in newInstance.
            currPageIndex = arguments.getInt("Information_detail_openFlag", 0)
            NoteLoggers.untitledLogger.debug(TAG, "openCurrPageIndex= " + this.currPageIndex)
        }
    }

    /**
     * A null count clears the summary. Otherwise the count is formatted together with the page
     * index, so the same number can read differently per category.
     */
    internal fun onCollectCountChanged(integer: Int?) {
        val coui: COUIPreference? = settingCollectionNum
        if (coui != null) {
            coui.setSummary(
                if (integer != null)
                    PrivacyEncryptUtil.personalCountConvert(
                        currPageIndex,
                        integer.toInt()
                    )
                else null
            )
        }
    }

    private fun onInfoContentChanged(s: String?) {
        settingInfoContent?.setSummary(s)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.setting_information_detail)
    }

    /**
     * Order matters: the activity must be captured before the toolbar and title setup, and the
     * preferences must be found before initData and initListener use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appCompatActivity = activity as? AppCompatActivity
        initActionBar()
        initView()
        startObserve()
        initData()
        initListener()
        FlexibleWindowUtils.setBackground(appCompatActivity, view)
    }

    internal fun onNavigationBack(view: View) {
        appCompatActivity?.finish()
    }

    /**
     * Ten titles, one per page index, so initView needs an index from 0 to 9.
     */
    private val menuListTitle = listOf<Int>(
        R.string.collect_phone_num,
        R.string.collect_text_content,
        R.string.collect_article_content,
        R.string.collect_annex_content,
        R.string.collect_error_report,
        R.string.collect_tracking_info,
        R.string.collect_duid_num,
        R.string.collect_device_brand,
        R.string.collect_os_version,
        R.string.collect_device_model
    )

    /**
     * The second purpose depends on AiKit support, checked once when the fragment instance is
     * built.
     */
    private val menuListPurpose = listOf<Int>(
        R.string.collect_purpose_contact,
        if (AiKitSupportManager.isAiKitSupported()) R.string.collect_purpose_ai_kit else R.string.collect_purpose_ai_help_feedback,
        R.string.collect_purpose_abstract_service,
        R.string.collect_purpose_problem_aux,
        R.string.collect_purpose_problem_aux,
        R.string.collect_purpose_problem_aux,
        R.string.collect_purpose_directional_analysis,
        R.string.collect_purpose_directional_analysis,
        R.string.collect_purpose_directional_analysis,
        R.string.collect_purpose_directional_analysis
    )

    /**
     * For index 1, the version-and-verified check takes priority over plain AiKit support. Indices
     * above 3 use the fallback in initData.
     */
    private val menuListScenario = listOf<Int>(
        R.string.collect_purpose_help_feedback,
        if ((OplusBuildProxy.isVersionAtLeast37() && AiKitSupportManager.kitAppSupportVerified)) {
            R.string.aigc_adjust
        } else if (AiKitSupportManager.isAiKitSupported()) {
            R.string.collect_purpose_ai_kit_help_feedback
        } else {
            R.string.collect_purpose_ai_help_feedback
        },
        R.string.collect_purpose_auto_abstract,
        R.string.collect_purpose_help_feedback
    )

    companion object {
        const val TAG = "SettingInformationDetailFragment"

        const val NOTE_SETTING_INFORMATION_HEADER = "pref_information_header"
        const val NOTE_SETTING_PURPOSE_TIP = "pref_purpose_tip"
        const val NOTE_SETTING_USAGE_SCENARIO = "pref_usage_scenario"
        const val NOTE_SETTING_COLLECTION_NUM = "pref_collection_num"
        const val NOTE_SETTING_INFO_CONTENT = "pref_info_content"

        // Builds the fragment with openFlag saved under the argument key that onAttach reads as
        // the page index.
        fun newInstance(openFlag: Int): SettingInformationDetailFragment {
            val bundle = Bundle()
            bundle.putInt("Information_detail_openFlag", openFlag)
            val fragment = SettingInformationDetailFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
