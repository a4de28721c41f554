/*
 * Builds the privacy settings page from an XML preference resource and wires three entries: the
 * privacy policy, an AI user agreement and a consent-withdrawal entry. onViewCreated sets up the
 * toolbar, looks each preference up by key, then sets its visibility and click handling. The
 * agreement entry appears only when AI rewrite, summary or deferred support is reported. If
 * AIGCSupportManager still needs a support check, a local broadcast receiver waits for the
 * support-state action, repeats the AI entry setup and unregisters itself; otherwise onDestroy
 * removes it. Clicks go by key to PrivacyPolicyHelper pages or to the withdrawal flow, which
 * revokes search permissions and closes cloud sync.
 */
package com.nearme.note.setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.statelistutil.COUIStateListUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.ixlalor.note.R
import com.oplus.cloudkit.util.CloudkitDataStatusHelper
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.search.NoteSearchManager
import com.oplus.note.statistic.AiEventStatistic
import com.oplus.todo.search.TodoSearchManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is its own click listener, so every entry given `this` reports its clicks to
 * onPreferenceClick.
 */
class SettingPrivacyFragment : AutoIndentPreferenceFragment(), Preference.OnPreferenceClickListener {

    private var mSettingPrivacyPolicy: COUIJumpPreference? = null
    private var settingUserAgreement: COUIJumpPreference? = null
    private var settingWithdrawUserInfoAgree: COUIPreference? = null

    private var mPreferenceScreen: PreferenceScreen? = null
    private var mToolbar: COUIToolbar? = null
    var mActivity: AppCompatActivity? = null

    /**
     * Gates the withdrawal flow: the dialog opens only while this is true, and a confirmed
     * withdrawal sets it back to false.
     */
    private var isAIAgree: Boolean = false
    /**
     * Recomputed on every initUserAgreement call and passed to the privacy page when that entry is
     * clicked.
     */
    private var isSupportAi: Boolean = false

    /**
     * Kept so that both onDestroy and the receiver itself can unregister it; it is set to null
     * after a successful unregister, so it is not removed twice.
     */
    private var localReceiver: BroadcastReceiver? = null

    companion object {
        const val TAG = "SettingPrivacyFragment"

        /** The toolbar's navigation click: leaves the page, as the navigation listener does. */
        @JvmStatic
        fun onToolbarNavigationClick(fragment: SettingPrivacyFragment, view: View) {
            fragment.mActivity?.finish()
        }
        const val NOTE_SETTING_USER_AGREEMENT = "pref_user_agreement"
        const val NOTE_SETTING_WITHDRAW_USER_INFO_AGREE = "pref_withdraw_user_info_agree"
        const val NOTE_SETTING_PRIVACY_POLICY = "pref_privacy_policy"

    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.setting_privacy)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast yields null if the host is not an AppCompatActivity, and every later mActivity
        // call then does nothing.
        mActivity = activity as? AppCompatActivity
        initActionBar()
        // initView must run before the init calls that follow, because they read the preference
        // fields it fills in.
        initView()
        initPrivate()
        initUserAgreement()
        initWithdrawUserInfoAgree()
        FlexibleWindowUtils.setBackground(mActivity, view)
        registerReceiver()
    }

    private fun initView() {
        mPreferenceScreen = preferenceScreen
        settingUserAgreement = findPreference(NOTE_SETTING_USER_AGREEMENT)
        mSettingPrivacyPolicy = findPreference(NOTE_SETTING_PRIVACY_POLICY)
        settingWithdrawUserInfoAgree = findPreference(NOTE_SETTING_WITHDRAW_USER_INFO_AGREE)
        mActivity?.setTitle(R.string.privacy)

    }

    /**
     * Called during setup and again from the receiver; in both cases it hides the entry.
     */
    internal fun initWithdrawUserInfoAgree() {
        settingWithdrawUserInfoAgree?.let {
            it.isVisible = false
        }
    }

    private fun initActionBar() {
        // If the layout has no toolbar, this is null and setSupportActionBar receives null.
        mToolbar = view?.findViewById(R.id.toolbar)

        mActivity?.setSupportActionBar(mToolbar)
        mActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mToolbar?.setNavigationOnClickListener { mActivity?.finish() }
    }

    private fun initPrivate() {
        mSettingPrivacyPolicy?.let {
            it.title = getString(R.string.privacy_note_policy_person_information)
            it.isVisible = true
            it.onPreferenceClickListener = this
        }
    }

    private fun initUserAgreement() {
        // Any one source is enough. For example, rewrite support 0 and summary support 1 make the
        // result true, which shows the entry and registers the click listener.
        isSupportAi = AIGCSupportManager.getAiRewriteSupport() == 1 ||
                AIGCSupportManager.getAiSummarySupport() == 1 ||
                AIGCSupportManager.deferredHelper.value
        if (isSupportAi) {
            settingUserAgreement?.let {
                it.onPreferenceClickListener = this
                it.isVisible = true
            }
        } else {
            settingUserAgreement?.let {
                it.isVisible = false
            }
        }
    }

    /**
     * Any Throwable is logged at INFO and swallowed, for example from requireContext once the
     * fragment is detached. The field is cleared only if the unregister call succeeds.
     */
    private fun unregisterReceiver(localReceiver: BroadcastReceiver) {
        try {
            LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(localReceiver)

            this.localReceiver = null
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "registerLocalReceiver error ${e.message}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        localReceiver?.let {
            unregisterReceiver(it)
        }
    }

    fun registerReceiver() {
        // If the support state is already known, setup has used it and no receiver is needed.
        if (AIGCSupportManager.needsSupportCheck().not()) {
            return
        }

        // Refresh the AI related entries once the AI support state is known, then stop listening
        val localReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE" -> {
                        // The state is checked again because a broadcast can arrive while the
                        // check is still pending; the receiver then stays registered for the next
                        // one.
                        if (AIGCSupportManager.needsSupportCheck().not()) {
                            initUserAgreement()
                            initWithdrawUserInfoAgree()
                            // Unregisters through the stored field, which unregisterReceiver then
                            // clears, so onDestroy skips it later.
                            this@SettingPrivacyFragment.localReceiver?.let {
                                unregisterReceiver(it)
                            }
                        }
                    }
                }
            }
        }
        // Stored before registering so that onReceive and onDestroy can both find the same
        // instance.
        this.localReceiver = localReceiver
        val intentFilter = IntentFilter("com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(localReceiver, intentFilter)
    }

    /**
     * Returns true for every key, including unknown ones, so each click counts as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            NOTE_SETTING_USER_AGREEMENT -> {
                PrivacyPolicyHelper.startNoteUserAgreement(context)
                return true
            }

            NOTE_SETTING_PRIVACY_POLICY -> {
                // Passes the AI support flag from the last initUserAgreement run.
                PrivacyPolicyHelper.startPrivacyPage(context, isSupportAi)
                return true
            }

            NOTE_SETTING_WITHDRAW_USER_INFO_AGREE -> {
                withdrawUserInfoAgree()
                return true
            }
        }
        return true
    }

    private fun withdrawUserInfoAgree() {
        if (isAIAgree) {
            // Only a false result from the dialog revokes consent; a true result leaves the state
            // unchanged.
            PrivacyPolicyHelper.showWithdrawnDialog(context) { isAgree ->
                if (!isAgree) {
                    isAIAgree = false
                    // Sets the withdrawal entry's title back to the tertiary label color to show
                    // that consent is no longer given.
                    setAgreePreferenceColor(context, false)
                    PrivacyPolicyHelper.agreeBase(context)
                    NoteSearchManager.updatePermissionsAgree(false)
                    NoteLoggers.untitledLogger.log(Log.INFO, "TodoSearchManager", "updatePermissionsAgree isAgree:false")
                    TodoSearchManager.permissionsAgreed = false
                    // If the fragment is detached, context is null and both the statistic and the
                    // sync close are skipped.
                    context?.let {
                        AiEventStatistic.onClickCloseSetting(it)
                        SyncSwitchStateRepository.closeSyncSwitch(
                            it,
                            viewLifecycleOwner,
                            object : SyncSwitchStateRepository.ChangeSyncSwitchResultListener {
                                override fun changeSyncSwitchResult(
                                    isSuccess: Boolean,
                                    failMessage: String?
                                ) {
                                    NoteLoggers.cloudKitLogger.i("SettingSyncSwitch", "sync setting close switch success $isSuccess")
                                    // On success, the data status update runs on the IO dispatcher
                                    // inside lifecycleScope, so it is cancelled if the fragment is
                                    // destroyed.
                                    if (isSuccess) {
                                        lifecycleScope.launch {
                                            withContext(Dispatchers.IO) {
                                                CloudkitDataStatusHelper.changeDataStatus()
                                            }
                                        }
                                    } else {
                                        // Failures show a toast only for a non-empty message; a
                                        // null or empty message shows nothing.
                                        if (TextUtils.isEmpty(failMessage).not()) {
                                            Toast.makeText(
                                                mActivity,
                                                failMessage,
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    }
                                }

                                // When the cloud sync switch is not supported, nothing further
                                // happens.
                                override fun noSupportCloudKitSwitch() {

                                }

                            })
                    }
                }
            }
        }
    }

    private fun setAgreePreferenceColor(context: Context?, isAgree: Boolean) {
        // With no context there is no way to resolve colors, so the title keeps its current color.
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "setAgreePreference context is null")
            return
        }

        var colorStateList: ColorStateList

        // The same color is passed for both states of the list, so the title looks the same
        // whichever state applies. An agreed state uses the error color, and a withdrawn state
        // uses the tertiary label color.
        if (isAgree) {
            val red = COUIContextUtil.getColor(context, R.color.coui_color_error)
            colorStateList = COUIStateListUtil.createColorStateList(red, red)
        } else {
            val second =
                COUIContextUtil.getColor(context, R.color.coui_color_label_tertiary)
            colorStateList = COUIStateListUtil.createColorStateList(second, second)
        }

        settingWithdrawUserInfoAgree?.setTitleColor(colorStateList)
    }

}
