/*
 * Builds the note app's settings screen as a preference fragment. It looks up preferences from the
 * XML layout by key and shows, hides or removes them based on device features, installed packages,
 * AI support, consent and login state. Every click goes through one key-based onPreferenceClick
 * handler, which either opens another screen (through the presenter or an activity start) or saves
 * a switch's new state to shared preferences. Setup is spread over the lifecycle: onCreate
 * prepares the AI summary and handwritten-note switches and may register a local receiver,
 * onViewCreated wires the other entries and observes the cloud sync state, and onStart refreshes
 * sync and AI visibility on each return. Consent dialogs report back through onAiSummaryAgreed and
 * onHelpFeedbackAgreed, which save the agreement and then finish the action the user started.
 */
package com.nearme.note.setting

import androidx.appcompat.app.AppCompatActivity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUISwitchPreference
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.MyApplication
import com.nearme.note.logic.AccountManagerUtil
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DeviceInfoUtils
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.util.MbaUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.RSAProjectHelper
import com.ixlalor.note.R
import com.oplus.cloud.CloudJumpHelperWrapper
import com.oplus.cloudkit.CloudKitGlobalStateManager
import com.oplus.cloudkit.CloudKitSdkManager
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.aigc.util.AigcSPUtil
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.compat.os.CloudSyncCompat
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.statistic.AiEventStatistic
import com.oplus.os.OplusBuild
import com.oplus.statistics.OplusTrack

/**
 * Serves as the view for SettingPresenter and as the click listener for each entry it wires, so
 * all clickable entries share one dispatch on the preference key.
 */
class SettingFragment : BasePreferenceFragment<SettingContract.SettingView2, SettingPresenter>(), SettingContract.SettingView2, Preference.OnPreferenceClickListener {
    /**
     * Cloud sync entry. initView may remove it from the screen entirely. Later, initSyncModeView
     * sets its visibility and listener, and onSyncSwitchStateChanged sets its texts.
     */
    private var mAutoSyncSelected: COUIJumpPreference? = null      // 自动同步开关
    private var mSettingCollectPersonInformation: COUIJumpPreference? = null //信息收集
    /**
     * Shows the stored ai_collect_summary_status from the aigc preferences file only after AI
     * summary consent; without consent it is shown unchecked.
     */
    private var mAutoAiSummarySwitchPreference: COUISwitchPreference? = null // AI 摘要
    private var mCategoryAutoAiSwitchCategory: COUIPreferenceCategory? = null // AI category
    /**
     * Backed by quick_input_switch_key in the quick_input_switch_status file, which is written on
     * every click.
     */
    private var mQuickInputSwitchPreference: COUISwitchPreference? = null // 快速输入开关
    /**
     * Backed by hand_paint_note_create_key, stored in the same quick_input_switch_status file as
     * the quick input switch.
     */
    private var mCreatePaintNotePreference: COUISwitchPreference? = null // 创建手写笔记开关
    /**
     * Non-null only while the fragment waits for the AI support state broadcast. registerReceiver
     * sets it, and unregisterReceiver clears it after a successful unregister.
     */
    private var mLocalReceiver: BroadcastReceiver? = null

    /**
     * When the flexible window proxy reports the current configuration as suitable, the toolbar's
     * navigation icon is replaced with a cancel icon; otherwise the base class icon stays.
     */
    override fun initActionBar() {
        super.initActionBar()
        val isSuitable =
            OplusFlexibleWindowManagerProxy.isFlexibleActivitySuitable(resources.configuration)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initActionBar isFlexibleActivitySuitable:$isSuitable")
        if (isSuitable) {
            mView.findViewById<COUIToolbar>(R.id.toolbar).setNavigationIcon(R.drawable.coui_menu_ic_cancel_normal)
        }
    }

    /**
     * Runs from onViewCreated, once the preference hierarchy and the view both exist.
     */
    override fun initView() {
        val preferenceScreen: PreferenceGroup = this.preferenceScreen
        mAutoSyncSelected = findPreference(NOTE_SETTING_SYNC_SELECTED)
        // The sync entry is removed, not just hidden, in two cases: an agent type one device
        // without the cloud package, or an agent type two device that reports no cloud sync
        // support. With neither agent type, it stays.
        if (SpeechAgentFactory.hasAgentTypeOne()) {
            val installed = DeviceInfoUtils.isAppInstalled(mActivity, "com.heytap.cloud")
            if (!installed) {
                mAutoSyncSelected?.let { preferenceScreen.removePreference(it) }
            }
        } else if (SpeechAgentFactory.hasAgentTypeTwo()) {
                        val isSupport = CloudSyncCompat.isCloudSyncSupported(mActivity)
            if (!isSupport) {
                mAutoSyncSelected?.let { preferenceScreen.removePreference(it) }
            }
        }
        // These steps only attach listeners or texts. An entry whose key is missing from the
        // layout is skipped without error.
        initAppVersionView()
        initNotificationChannelPreference()
        initHelpFeedbackPreference()
        initSettingAbout()
        initSettingPrivacy()
        mActivity.title = resources.getString(R.string.setting)
        FlexibleWindowUtils.setBackground(mActivity, mView)
    }

    private fun initCollectPersonInformation() {
    }

    /**
     * Only attaches the listener; onPreferenceClick hands the jump to the presenter.
     */
    private fun initNotificationChannelPreference() {
        val pref = findPreference<COUIJumpPreference?>(NOTE_SETTING_NOTIFICATION_CHANNEL)
        pref?.onPreferenceClickListener = this
    }

    /**
     * Runs from onCreate, from every onStart and from the broadcast receiver once AI support is
     * known. It re-reads every stored value each time, so repeated calls give the same result for
     * the same stored state.
     */
    private fun initAISummaryPreference() {
        // Both support values must equal 1 for the switch to show. registerReceiver treats -1 as
        // not yet known, and until both are known this check fails and the switch stays hidden.
        val isShow =
            AIGCSupportManager.getAiSummarySupport() == 1 && AIGCSupportManager.getTextExtractSupport() == 1

        mCategoryAutoAiSwitchCategory = findPreference(NOTE_SETTING_CATEGORY_AUTO_AI)
        mAutoAiSummarySwitchPreference = findPreference(NOTE_SETTING_AUTO_AI_SUMMARY)
        mQuickInputSwitchPreference = findPreference(NOTE_SETTING_PREF_QUICK_INPUT)
        if (isShow) {
            mAutoAiSummarySwitchPreference?.isVisible = true
            mAutoAiSummarySwitchPreference?.onPreferenceClickListener = this
            // Without prior consent the switch is forced off, whatever value is stored.
            if (PrivacyPolicyHelper.isAgreeAiSummary()) {
                // The stored value defaults to true, so a consenting user with nothing stored sees
                // the switch on.
                mAutoAiSummarySwitchPreference?.isChecked = MyApplication.getAppContext().getSharedPreferences("aigc", Context.MODE_PRIVATE).getBoolean("ai_collect_summary_status", true)
            } else {
                mAutoAiSummarySwitchPreference?.isChecked = false
            }
        } else {
            mAutoAiSummarySwitchPreference?.isVisible = false
        }

        // The quick input switch is made visible and clickable on every call, independent of the
        // AI support checks above.
        mQuickInputSwitchPreference?.isVisible = true
        mQuickInputSwitchPreference?.onPreferenceClickListener = this
        // The let yields null when mActivity is null, and comparing with true turns that null into
        // unchecked.
        mQuickInputSwitchPreference?.isChecked = mActivity?.let {
            // The default for an unset key depends on the platform: with the second feature flag
            // on and SDK_VERSION at least 36 it reads false, otherwise true. For example, flag on,
            // SDK 36 and nothing stored gives unchecked; SDK 35 gives checked.
            if (OplusFeatureConfigManagerProxy.isSecondFeatureEnabled()
                && OplusBuild.VERSION.SDK_VERSION >= 36) {
                it.getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE).getBoolean("quick_input_switch_key", false)
            } else {
                it.getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE).getBoolean("quick_input_switch_key", true)
            }
        } == true
    }

    /**
     * Runs once from onCreate. The switch appears only when AIGC text is enabled in the OS
     * configuration.
     */
    private fun initCreatePaintNotePreference() {
        mCreatePaintNotePreference = findPreference(NOTE_SETTING_PREF_CREATE_PAINT_NOTE)
        if (mCreatePaintNotePreference != null) {
            if (OsConfigurations.isAigcTextEnabled()) {
                mCreatePaintNotePreference!!.isVisible = true
                mCreatePaintNotePreference!!.setOnPreferenceClickListener(this@SettingFragment)
                val shared =
                    mActivity?.getSharedPreferences("quick_input_switch_status",
                        Context.MODE_PRIVATE)
                // An unset key reads as true. A missing activity gives null preferences, and the
                // elvis operator turns that into unchecked.
                mCreatePaintNotePreference!!.setChecked(shared?.getBoolean(
                    "hand_paint_note_create_key",
                    true) ?: false)
            } else {
                // Hiding the switch also removes its listener, so onPreferenceClick receives no
                // events from it.
                mCreatePaintNotePreference!!.setVisible(false)
                //移除点击事件
                mCreatePaintNotePreference!!.setOnPreferenceClickListener(null)
            }
        }

    }

    /**
     * The summary is the string from MyApplication.getVersion with both flags true. Nothing
     * happens if the layout has no such entry.
     */
    private fun initAppVersionView() {
        val appVersionPref = findPreference<COUIPreference>(NOTE_SETTING_APP_VERSION)
        if (appVersionPref != null) {
            appVersionPref.summary = MyApplication.getVersion(mActivity, true, true)
        }
    }

    private fun initHelpFeedbackPreference() {
    }

    /**
     * Clicks on this entry reach onPreferenceClick, which starts SettingsAboutActivity.
     */
    private fun initSettingAbout() {
        findPreference<COUIJumpPreference>(NOTE_SETTING_ABOUT)?.apply {
            onPreferenceClickListener = this@SettingFragment
        }
    }

    /**
     * Clicks on this entry reach onPreferenceClick, which starts SettingPrivacyActivity.
     */
    private fun initSettingPrivacy() {
        findPreference<COUIJumpPreference>(NOTE_SETTING_PRIVACY)?.apply {
            onPreferenceClickListener = this@SettingFragment
        }
    }

    /**
     * 检测是否安装了可打开笔记字体设置的主题商店
     * @param intentAction 检测的参数
     * @return true，说明第三方主题可用，false反之
     */
    private fun shouldShowThemeFontEntry(context: Context?, intentAction: String?): Boolean {
        // Checks run in this order: a null context or no theme package gives false; the base store
        // package gives true without any action check; otherwise the action must resolve to an
        // activity of that package, and the package must have a launch intent.
        if (context == null) {
            return false
        }
        val themePkg = getThemePackageName(context)
        if (TextUtils.isEmpty(themePkg)) {
            return false
        }

        // Example: with only PACKAGE_THEME_BASE installed, themePkg equals it, so the result is
        // true even if intentAction resolves to nothing.
        if (PACKAGE_THEME_BASE == themePkg) {
            return true
        }
        if (!isIntentExist(context, intentAction)) {
            return false
        }
        val pm = context.packageManager ?: return false
        val intent = pm.getLaunchIntentForPackage(themePkg)
        return intent != null
    }

    /**
     * Returns PACKAGE_THEME_HEYTAP when both packages exist, PACKAGE_THEME_BASE when only that one
     * exists, and null when neither does. The other two theme package constants are not checked
     * here.
     */
    private fun getThemePackageName(context: Context): String? {
        if (DeviceInfoUtils.isPackageExist(context, PACKAGE_THEME_HEYTAP)) {
            return PACKAGE_THEME_HEYTAP
        }
        if (DeviceInfoUtils.isPackageExist(context, PACKAGE_THEME_BASE)) {
            return PACKAGE_THEME_BASE
        }
        return null
    }

    /**
     * Checks that the action is handled by the package getThemePackageName chooses, not merely by
     * any installed app.
     */
    private fun isIntentExist(context: Context?, intentAction: String?): Boolean {
        if (TextUtils.isEmpty(intentAction) || context == null) {
            return false
        }
        val intent = Intent(intentAction)
        val themePackage = getThemePackageName(context)
        if (TextUtils.isEmpty(themePackage)) {
            return false
        }
        val pm = context.packageManager ?: return false
        //MATCH_DEFAULT_ONLY: 在解析action时只将Category为DEFAULT的做匹配
        val list =
            pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // A null or empty result means no default-category activity handles the action, so the
        // method returns false.
        if (list == null || list.size == 0) {
            return false
        }
        // Null entries and entries without activity info are skipped. The first entry whose
        // package name matches the theme package ends the loop with true.
        for (info in list) {
            if (info == null) {
                continue
            }
            val activityInfo = info.activityInfo
            if (activityInfo != null && TextUtils.equals(activityInfo.packageName, themePackage)) {
                return true
            }
        }
        return false
    }

    /**
     * The entry shows only when font settings are supported and at least one font action resolves
     * in the chosen theme store. The basic action is tried only if the first action fails.
     */
    private fun initSettingFontPreference() {
        val themePreference = findPreference<COUIJumpPreference>(NOTE_SETTING_SETTING_FONT)
            ?: return
        if (ConfigUtils.isSupportFontSettings && (shouldShowThemeFontEntry(
                MyApplication.getAppContext(),
                ACTION_FONT_FOR_NOTE
            ) || shouldShowThemeFontEntry(MyApplication.getAppContext(), ACTION_BASIC_FONT_FOR_NOTE))
        ) {
            themePreference.isVisible = true
            themePreference.onPreferenceClickListener = this
        } else {
            themePreference.isVisible = false
        }
    }

    /**
     * Order matters here: the AI summary switch is set up before the receiver is registered. If
     * support is still unknown, the receiver later re-runs that setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initAISummaryPreference()
        initCollectPersonInformation()
        registerReceiver()
        initCreatePaintNotePreference()
    }

    /**
     * Registers only while either support value is still -1. When a broadcast arrives and neither
     * value is -1, the receiver rebuilds the AI switch and removes itself. If both values are
     * already known, nothing is registered and onStart handles refreshes.
     */
    private fun registerReceiver() {
        if (AIGCSupportManager.getAiSummarySupport() == -1 ||
            AIGCSupportManager.getTextExtractSupport() == -1) {
            mLocalReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A broadcast that arrives while either value is still -1 is ignored, and the
                    // receiver stays registered for the next one.
                    if (intent.action == "com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE") {
                        if (AIGCSupportManager.getAiSummarySupport() != -1 &&
                            AIGCSupportManager.getTextExtractSupport() != -1) {
                            initAISummaryPreference()
                            unregisterReceiver()
                        }
                    }
                }
            }
            val filter = IntentFilter("com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE")
            // Registered with LocalBroadcastManager, so only broadcasts sent through the same
            // in-app manager reach it.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mLocalReceiver!!, filter)
        }
    }

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?,
    ) {
        super.onCreatePreferences(savedInstanceState, rootKey)
    }

    /**
     * Setup that needs the view runs here: entries are wired, the presenter reads the launching
     * activity's intent, and the sync switch state is observed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        mPresenter.initData(mActivity.intent)
        // The observer is bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        // Null states are dropped before onSyncSwitchStateChanged runs.
        if (context != null && ConfigUtils.isUseCloudKit()) {
            SyncSwitchStateRepository.triggerSwitchStateQueryIfNeeded(requireContext())
                .observe(
                    viewLifecycleOwner
                ) { state ->
                    state?.let { onSyncSwitchStateChanged(it) }
                }
        }
        mPresenter.setRequestMadeListener()
    }

    /**
     * The preference XML that all the key lookups in this fragment search.
     */
    override fun getLayoutResource(): Int {
        return R.xml.note_settings_export
    }

    /**
     * Runs on every return to the screen, so changes to login, cloud state or AI consent made
     * elsewhere appear here.
     */
    override fun onStart() {
        super.onStart()
        initCollectPersonInformation()
        initSyncModeView()
        initAISummaryPreference()
    }

    /**
     * Callback for the media-use dialog. On agreement it saves consent and opens feedback, the
     * same action onPreferenceClick takes for users who already agreed. A false or null answer
     * does nothing.
     */
    private fun onHelpFeedbackAgreed(isAgree: Boolean?) {
        if (isAgree == true) {
            PrivacyPolicyHelper.setUseMediaAgreeStatus(mActivity, true)
            // Any exception from opening feedback is logged at debug level and swallowed, so the
            // failure does not propagate out of this method.
            try {
                mPresenter.openHelpFeedback()
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "open feedback failed:${e.message}")
            }
        }
    }

    /**
     * Callback for the AI summary dialog. On agreement it saves consent and the summary status,
     * turns on the switch that onPreferenceClick had reset to off, and reports the switch as
     * opened with "1".
     */
    private fun onAiSummaryAgreed(isAgree: Boolean?) {
        if (isAgree == true) {
            PrivacyPolicyHelper.setAiSummaryAgreeStatus(
                MyApplication.getAppContext(), true
            )
            AigcSPUtil.setAiCollectSummaryStatus(MyApplication.getAppContext(), true)
            mAutoAiSummarySwitchPreference?.isChecked = true

            //用于数据上报，用户打开ai摘要开关情况
            AiEventStatistic.reportAutoSummarySwitch(mActivity as? AppCompatActivity, "1")
        }
    }

    /**
     * Removes the AI state receiver if it is still registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver()
    }

    /**
     * Does nothing when the field is null. The field is cleared only after unregistering succeeds;
     * a failure is logged and leaves the field set.
     */
    private fun unregisterReceiver() {
        mLocalReceiver?.let {
            try {
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
                mLocalReceiver = null
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.log(
                    3,
                    "NoteSetting",
                    "registerLocalReceiver error ${e.message}"
                )
            }
        }
    }

    /**
     * Dispatches on the preference key. Any key without a branch still returns true, and only the
     * guard returns false.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference == null || mPresenter == null) {
            NoteLoggers.untitledLogger.error(TAG, "onPreferenceClick param error ! ")
            return false
        }
        val key = preference.key
        when {
            // If the external check on the activity and the cloud package passes, a dialog is
            // shown and nothing is tracked. Otherwise the CloudKit switch screen opens when
            // supported, or the cloud module settings open, and the auto sync event is tracked.
            NOTE_SETTING_SYNC_SELECTED == key -> {
                if (null != activity && com.oplus.epona.e.e(activity,
                        "com.heytap.cloud")
                ) {
                    MbaUtils.showMbaCloudDialog(requireActivity())
                } else {
                    if (context != null && ConfigUtils.isUseCloudKit() && SyncSwitchStateRepository
                            .supportSwitch(requireContext())
                    ) {
                        SettingsSyncSwitchActivity.start(mActivity)
                    } else {
                        CloudJumpHelperWrapper.jumpModuleSetting(context)
                    }

                    /**
                     * 自动同步事件上报
                     */
                    mActivity?.let {
                        OplusTrack.onCommon(it.applicationContext, "2001004",
                            "event_setting_auto_sync", null)
                    }
                }
            }

            // Delegates to the presenter without checking consent or state.
            NOTE_SETTING_NOTIFICATION_CHANNEL == key -> {
                mPresenter.openNotificationChannelSettings()
            }

            // With media-use consent, the presenter opens feedback directly. Without it, the
            // dialog's answer is passed to onHelpFeedbackAgreed.
            NOTE_SETTING_HELP_FEEDBACK == key -> {
                if (PrivacyPolicyHelper.isAgreeUseMedia()) {
                    try {
                        mPresenter.openHelpFeedback()
                    } catch (e: Exception) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "open feedback failed:${e.message}")
                    }
                } else {
                    PrivacyPolicyHelper.showUseMediaDialog(mActivity) { isAgree -> onHelpFeedbackAgreed(isAgree) }
                }
            }

            // Opens the about screen with the host activity; nothing is saved.
            NOTE_SETTING_ABOUT == key -> {
                SettingsAboutActivity.start(activity)
            }

            NOTE_SETTING_PRIVACY == key -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteSetting", "privacy")
                SettingPrivacyActivity.start(activity)
            }

            NOTE_SETTING_COLLECT_PERSON_INFORMATION == key -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteSetting", "information")
                SettingsInformationActivity.start(activity)
            }

            // The preference library toggles isChecked before calling this listener, so the value
            // read here is the switch's new state.
            NOTE_SETTING_AUTO_AI_SUMMARY == key -> {
                val autoAiSummaryStatus = booleanArrayOf(mAutoAiSummarySwitchPreference?.isChecked == true)
                val mSPSave = MyApplication.getAppContext()
                    .getSharedPreferences("aigc", Context.MODE_PRIVATE)
                val editor = mSPSave?.edit()
                // Saves the new state under ai_collect_guid_status, a different key from the
                // ai_collect_summary_status read by initAISummaryPreference.
                editor?.putBoolean("ai_collect_guid_status", autoAiSummaryStatus[0])
                editor?.apply()
                AIGCSupportManager.checkTextExtractSdk(MyApplication.getAppContext())

                // Turning the switch on without consent flips it back off and asks for consent,
                // and the status is saved only if onAiSummaryAgreed receives agreement. Example:
                // an unchecked switch tapped without consent becomes true, is set back to false,
                // and the dialog opens.
                if (autoAiSummaryStatus[0] && !PrivacyPolicyHelper.isAgreeAiSummary()) {
                    mAutoAiSummarySwitchPreference?.isChecked = !autoAiSummaryStatus[0]
                    PrivacyPolicyHelper.showAgreeAiSummaryDialog(
                        mActivity
                    ) { isAgree -> onAiSummaryAgreed(isAgree) }
                } else {
                    // With consent, or when turning the switch off, the status is saved and the
                    // change is reported as "1" for on or "0" for off.
                    AigcSPUtil.setAiCollectSummaryStatus(
                        MyApplication.getAppContext(), autoAiSummaryStatus[0]
                    )

                    //用于数据上报，用户关闭或打开勾选框的情况
                    if (autoAiSummaryStatus[0]) {
                        AiEventStatistic.reportAutoSummarySwitch(
                            mActivity as? AppCompatActivity,
                            "1"
                        )
                    } else {
                        AiEventStatistic.reportAutoSummarySwitch(
                            mActivity as? AppCompatActivity,
                            "0"
                        )
                    }
                }
            }

            // commit writes synchronously, so the value is saved before the click handler returns.
            // initAISummaryPreference reads this same key.
            NOTE_SETTING_PREF_QUICK_INPUT == key -> {
                val editor = MyApplication.getAppContext()
                    .getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE).edit()
                editor.putBoolean("quick_input_switch_key", mQuickInputSwitchPreference?.isChecked == true)
                editor.commit()
            }
            // Uses the quick input preferences file but its own key, which
            // initCreatePaintNotePreference reads back.
            NOTE_SETTING_PREF_CREATE_PAINT_NOTE == key -> {
                val editor = MyApplication.getAppContext()
                    .getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE).edit()
                editor.putBoolean("hand_paint_note_create_key", mCreatePaintNotePreference?.isChecked == true)
                editor.commit()
            }
        }

        return true
    }

    /**
     * If the cloud is globally disabled, the sync entry is hidden at once. Otherwise its
     * visibility waits on an asynchronous login check bound to the view lifecycle.
     */
    private fun initSyncModeView() {
        if (CloudKitGlobalStateManager.isCloudDisabled()) {
            mAutoSyncSelected?.isVisible = false
            return
        }
        val isRSA4AndExport = RSAProjectHelper.sIsRSA4AndExport
        // The entry is hidden for export builds, for RSA4 export projects when the user is not
        // logged in, for agent type one without the cloud package, and for agent type two without
        // cloud sync support. In every other case it is shown and gets its listener.
        AccountManagerUtil.checkLogin(requireActivity(), viewLifecycleOwner) { isLogin ->
            NoteLoggers.untitledLogger.log(
                3, TAG, "cloud sync switch"
                        + " isRSA4AndExport: " + isRSA4AndExport
                        + " isLogin: " + isLogin
            )
            if (ConfigUtils.isExport) {
                mAutoSyncSelected?.isVisible = false
                return@checkLogin
            } else if (isRSA4AndExport && isLogin != true) {
                mAutoSyncSelected?.isVisible = false
                return@checkLogin
            } else if (SpeechAgentFactory.hasAgentTypeOne()) {
                if (ConfigUtils.isExport) {
                    mAutoSyncSelected?.isVisible = false
                    return@checkLogin
                } else if (!DeviceInfoUtils.isAppInstalled(MyApplication.getAppContext(), "com.heytap.cloud")) {
                    mAutoSyncSelected?.isVisible = false
                    return@checkLogin
                }
            } else if (SpeechAgentFactory.hasAgentTypeTwo()) {
                if (ConfigUtils.isExport) {
                    mAutoSyncSelected?.isVisible = false
                    return@checkLogin
                } else {
                                        val isSupport = CloudSyncCompat.isCloudSyncSupported(mActivity)
                    if (!isSupport) {
                        mAutoSyncSelected?.isVisible = false
                        return@checkLogin
                    }
                }
            }
            // Reached only when no branch above returned, so the listener is attached only to a
            // visible entry.
            mAutoSyncSelected?.isVisible = true
            mAutoSyncSelected?.onPreferenceClickListener = this@SettingFragment
        }
    }

    /**
     * Receives states from the observer set up in onViewCreated. The closed state shows the
     * not-open text with an empty summary. Any other state sets the open text, then the
     * formatter's first string becomes the summary and its second string replaces that open text.
     */
    fun onSyncSwitchStateChanged(switchState: Int) {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "switchState:$switchState"
        )
        if (switchState == CloudKitSdkManager.closeState) {
            mAutoSyncSelected?.assignment = resources.getString(R.string.sync_switch_not_open)
            mAutoSyncSelected?.summary = ""
        } else {
            mAutoSyncSelected?.assignment = resources.getString(R.string.sync_switch_open)
            val stateText =
                SettingPresenter.formatSyncSelectedTxt(mActivity, switchState)
            mAutoSyncSelected?.summary = stateText[0]
            mAutoSyncSelected?.assignment = stateText[1]
        }
    }

    /**
     * Holds the keys looked up in the preference XML, plus static bridges that the consent dialogs
     * call into.
     */
    companion object {
        const val TAG = "NoteSetting"

        /** The AI summary consent's answer, in the form the dispatcher calls it. */
        @JvmStatic
        fun onAiSummaryAgreed(fragment: SettingFragment, isAgree: Boolean?): Any {
            // Delegates to the private instance method, which acts only on a true answer.
            fragment.onAiSummaryAgreed(isAgree)
            return Unit
        }

        /** The media-use consent's answer (help and feedback), in the form the dispatcher calls it. */
        @JvmStatic
        fun onSwitchChanged(fragment: SettingFragment, isAgree: Boolean?): Any = fragment.onHelpFeedbackAgreed(isAgree)
        const val NOTE_SETTING_TITLE = "activity_title" //preference标题
        const val NOTE_SETTING_COLLECT_PERSON_INFORMATION =
            "pref_collect_person_information" // 隐私信息收集和使用说明
        /**
         * Despite its sync-like text, initAppVersionView uses this key to find the entry that
         * shows the app version.
         */
        const val NOTE_SETTING_APP_VERSION = "pref_auto_sync_version"
        const val NOTE_SETTING_NOTIFICATION_CHANNEL = "pref_notification_channel" // 通知设置
        const val NOTE_SETTING_SYNC_SELECTED = "pref_auto_sync_selected"
        const val NOTE_SETTING_CATEGORY_AUTO_AI = "pref_category_auto_ai"
        const val NOTE_SETTING_AUTO_AI_SUMMARY = "pref_auto_ai_summary"
        const val NOTE_SETTING_PREF_QUICK_INPUT = "pref_quick_input"
        const val NOTE_SETTING_PREF_CREATE_PAINT_NOTE = "pref_create_paint_note"
        const val NOTE_SETTING_HELP_FEEDBACK = "pref_help_feedback" // 帮助与反馈
        const val NOTE_SETTING_ABOUT = "pref_about" //关于
        const val NOTE_SETTING_PRIVACY = "pref_privacy" // 隐私说明
        const val NOTE_SETTING_SETTING_FONT = "pref_setting_font" // 字体

        //检测设备是否安装第三方主题
        const val PACKAGE_THEME_HEYTAP = "com.heytap.themestore"
        /**
         * Checked second by getThemePackageName, and the only package for which
         * shouldShowThemeFontEntry skips the action check.
         */
        const val PACKAGE_THEME_BASE = "com.oplus.themestore"
        const val PACKAGE_THEME_SPACE = "com.nearme.themespace"
        const val PACKAGE_THEME_STORE = "com.nearme.themestore"
        /**
         * Passed to shouldShowThemeFontEntry by initSettingFontPreference, and tried before the
         * basic font action.
         */
        private const val ACTION_FONT_FOR_NOTE = "com.heytap.themestore.action.FONT_FOR_NOTE"
        private const val ACTION_BASIC_FONT_FOR_NOTE =
            "com.oplus.themestore.basic.action.FONT_FOR_NOTE"
    }
}
