/*
 * Runs the cloud sync settings screen. Three preferences loaded from XML are bound to a switch
 * state observed from SyncSwitchStateRepository, and clicks on them start asynchronous open or
 * close requests whose listeners set the switches again. The observed state and the open-result
 * listener map the closed, all-networks and Wi-Fi-only states onto the checked and visible flags
 * in the same way. A click flips a switch before the click handler runs, so the handler flips it
 * back and leaves the final value to the async result. The host context must implement
 * OnConnectedCellular, which onAttach reads before any state arrives.
 */
package com.nearme.note.setting

import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceScreen

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUISwitchPreference
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.util.ClickUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.util.NetworkHelper
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.cloudkit.CloudKitSdkManager
import com.oplus.cloudkit.util.CloudkitDataStatusHelper
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.statistics.OplusTrack

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingSyncSwitchFragment : AutoIndentPreferenceFragment(), Preference.OnPreferenceClickListener {

    companion object {

        /** The close-auto-sync dialog's cancel button (DispatchDialogClickListener): the switch stays on. */
        @JvmStatic
        fun onCloseAutoSyncCancel(fragment: SettingSyncSwitchFragment, dialog: DialogInterface, which: Int) {
            // Cancelling keeps sync on, so the switch is forced back to checked even though the
            // user's tap had turned it off.
            fragment.autoSyncSwitchPreference?.isChecked = true
            dialog.dismiss()
        }

        const val AUTO_SYNC_SWITCH = "pref_auto_sync_switch"

        const val FOLDER_SYNC_CONFIG = "pref_folder_sync_config"

        const val ALLOW_USING_MOBILE_NETWORK = "pref_allow_using_mobile_network"

        const val TAG = "SettingSyncSwitch"

        /** The result of turning the sync switch on, as the switch observer hands it on. */
        fun onSyncSwitchChanged(fragment: SettingSyncSwitchFragment, success: Boolean) =
            OpenSwitchResultListener(fragment).changeSyncSwitchResult(success, null)

        /** The tool bar's back button: the screen closes (DispatchClickListener 0 names it). */
        @JvmStatic
        fun onToolbarBackClick(fragment: SettingSyncSwitchFragment, view: View?) {
            // Relies on onAttach having set mActivity; if the host is not an AppCompatActivity the
            // !! throws.
            fragment.mActivity!!.finish()
        }

    }

    private var mPreferenceScreen: PreferenceScreen? = null

    /**
     * Public so that the companion callbacks and the weakly held result listener can set it from
     * outside the instance.
     */
    var autoSyncSwitchPreference: COUISwitchPreference? = null
    var allowUsingMNSwitchPreference: COUISwitchPreference? = null

    private var folderSyncConfigSwitchPreference: COUIJumpPreference? = null

    var mView: View? = null
    /**
     * Filled by a safe cast in onAttach, so it stays null for a host that is not an
     * AppCompatActivity.
     */
    var mActivity: AppCompatActivity? = null
    private var mContext: Context? = null
    /**
     * Set in onAttach and read whenever the mobile-network switch's visibility is computed; any
     * read before attach throws.
     */
    private lateinit var cellular: OnConnectedCellular

    private var mToolbar: COUIToolbar? = null

    /**
     * Called when the user turns sync on without having agreed to cloud sync or the extra terms. A
     * refusal or a detached fragment leaves the switch off, as the caller already set it. On
     * agreement it starts the open request, records both consents and shows the switch as on
     * before the request's result arrives.
     */
    private fun confirmCloudSyncWithdrawal() {
        PrivacyPolicyHelper.showCloudSyncDialog(context) { agree ->
            if (agree && context != null) {
                openAutoSyncSwitch()
                context?.let { ctx ->
                    val eventMap = HashMap<String, String>()
                    eventMap["key_setting_cloud_sync"] = 1.toString()
                    OplusTrack.onCommon(
                        ctx.applicationContext,
                        "2001004",
                        "event_setting_cloud_sync",
                        null
                    )
                }
                PrivacyPolicyHelper.setCloudSyncStatus(context, true)
                PrivacyPolicyHelper.setAiSummaryAgreeStatus(context, true)
                // Set before the result arrives; OpenSwitchResultListener unchecks it again if
                // opening fails.
                autoSyncSwitchPreference?.isChecked = true
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = activity as? AppCompatActivity
        mContext = context
        // The cast throws ClassCastException unless the host context implements
        // OnConnectedCellular.
        cellular = context as OnConnectedCellular
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Runs during creation, before onCreateView, so initPreferenceScreen can find these keys.
        addPreferencesFromResource(R.xml.note_settings_sync_switch)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The toolbar, the preferences and the observer below all need this view, so it must be
        // built first.
        mView = super.onCreateView(inflater, container, savedInstanceState)

        initToolBar()
        initPreferenceScreen()
        // Comes last so the observed state can set preferences that initPreferenceScreen has
        // already looked up.
        initSwitch()
        FlexibleWindowUtils.setBackground(mActivity, mView)
        mActivity?.setTitle(R.string.note_cloud_sync)
        return mView as View
    }

    private fun initPreferenceScreen() {
        mPreferenceScreen = preferenceScreen
        // findPreference returns null if the XML lacks a key; every later access uses ?. so a
        // missing preference is just skipped.
        autoSyncSwitchPreference = mPreferenceScreen?.findPreference(AUTO_SYNC_SWITCH)
        allowUsingMNSwitchPreference = mPreferenceScreen?.findPreference(ALLOW_USING_MOBILE_NETWORK)
        folderSyncConfigSwitchPreference = mPreferenceScreen?.findPreference(FOLDER_SYNC_CONFIG)

        // All three share onPreferenceClick, which tells them apart by key.
        autoSyncSwitchPreference?.onPreferenceClickListener = this
        allowUsingMNSwitchPreference?.onPreferenceClickListener = this
        folderSyncConfigSwitchPreference?.onPreferenceClickListener = this
    }

    private fun initToolBar() {
        mToolbar = mView!!.findViewById(R.id.toolbar)
        mToolbar?.setBackgroundResource(android.R.color.transparent)
        mActivity?.setSupportActionBar(mToolbar)
        // The !! throws if mActivity is null, because the ?. chain then yields null.
        mActivity?.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mToolbar?.setNavigationOnClickListener { onToolbarBackClick(this, it) }
    }

    private fun initSwitch() {
        if (context == null) return
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and resume for a
        // new view.
        SyncSwitchStateRepository.triggerSwitchStateQueryIfNeeded(requireContext())
            .observe(viewLifecycleOwner) { integer -> handleSwitchState(integer) }
    }

    /**
     * Maps an observed switch state onto the three preferences. A null value throws at the !!. A
     * value matching none of the three states changes nothing and only refreshes. Example: in the
     * Wi-Fi-only state on a device where isOnlyWifi is true and no cellular link is up, the mobile
     * switch is unchecked and hidden, while the folder entry shows.
     */
    internal fun handleSwitchState(integer: Int?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initSwitch: $integer")
            when (integer!!) {
                CloudKitSdkManager.closeState -> {
                    autoSyncSwitchPreference?.isChecked = false
                    allowUsingMNSwitchPreference?.isChecked = false
                    allowUsingMNSwitchPreference?.isVisible = false
                    folderSyncConfigSwitchPreference?.isVisible = false
                }

                CloudKitSdkManager.openAllState -> {
                    autoSyncSwitchPreference?.isChecked = true
                    allowUsingMNSwitchPreference?.isChecked = true
                    allowUsingMNSwitchPreference?.isVisible =
                        NetworkUtils.isMobileDataSupport(mContext) || this.cellular.cellularConnected()
                    folderSyncConfigSwitchPreference?.isVisible = true
                }

                CloudKitSdkManager.openOnlyWifiState -> {
                    autoSyncSwitchPreference?.isChecked = true
                    allowUsingMNSwitchPreference?.isChecked = false
                    allowUsingMNSwitchPreference?.isVisible =
                        !NetworkHelper.isOnlyWifi() || this.cellular.cellularConnected()
                    folderSyncConfigSwitchPreference?.isVisible = true
                }
            }
            autoSyncSwitchPreference?.refresh()
    }

    private fun openAutoSyncSwitch() {
        activity?.let { activity ->
            NoteLoggers.cloudKitLogger
                .log(Log.DEBUG, TAG, "sync setting showOpenSyncSwitchDialog")
            // The result goes to OpenSwitchResultListener, which holds this fragment only weakly,
            // so a late result cannot keep a closed screen in memory.
            SyncSwitchStateRepository.authAndOpenSyncSwitch(
                activity,
                ConfigUtils.isSupportNewVerificationSDK,
                OpenSwitchResultListener(this),
                true
            )
        }
    }

    /**
     * Asks before turning sync off. Only the neutral button sends the close request. The dialog
     * stays open on failure, and the cancel button restores the checked switch through
     * onCloseAutoSyncCancel.
     */
    private fun showCloseAutoSyncDialog() {
        NoteLoggers.cloudKitLogger
            .log(Log.DEBUG, TAG, "sync setting showCloseAutoSyncDialog")
        COUIAlertDialogBuilder(requireActivity(), R.style.COUIAlertDialog_Bottom)
            .setTitle(R.string.close_auto_sync)
            .setMessage(R.string.close_auto_sync_info)
            .setNeutralButton(
                R.string.setting_sync_auto_closed
            ) { dialog, _ ->
                SyncSwitchStateRepository.closeSyncSwitch(
                    mContext!!, viewLifecycleOwner,
                    object : SyncSwitchStateRepository.ChangeSyncSwitchResultListener {
                        override fun changeSyncSwitchResult(success: Boolean, errorMsg: String?) {
                            NoteLoggers.cloudKitLogger
                                .log(Log.DEBUG, TAG, "sync setting close switch success $success")
                            if (success) {
                                autoSyncSwitchPreference?.isChecked = false
                                allowUsingMNSwitchPreference?.isChecked =  false
                                allowUsingMNSwitchPreference?.isVisible = false
                                dialog.dismiss()
                                // Moves the data status update onto an IO thread; GlobalScope does
                                // not cancel it if the screen closes.
                                GlobalScope.launch(Dispatchers.IO) {
                                    CloudkitDataStatusHelper.changeDataStatus()
                                }
                            } else if (!TextUtils.isEmpty(errorMsg)) {
                                Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show()
                            }
                        }

                        override fun noSupportCloudKitSwitch() {}
                    }
                )
            }
            .setNegativeButton(android.R.string.cancel, DispatchDialogClickListener(this, 0)).show()
    }

    /**
     * Always returns true, so the click counts as handled. For both switches the framework has
     * already flipped isChecked before this runs. Each branch reads that new value, starts the
     * matching request and then flips the switch back, so the switch keeps showing the old state
     * until a result listener sets it.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            AUTO_SYNC_SWITCH -> {
                // A quick repeat tap is undone at once and nothing is sent.
                if (ClickUtils.isFastDoubleClick()) {
                    autoSyncSwitchPreference?.let {
                        it.isChecked = !it.isChecked
                    }
                    return true
                }
                // This is the value after the flip: true means the user asked to turn sync on.
                val nowValue = autoSyncSwitchPreference?.isChecked
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "auto sync switch nowValue = $nowValue")
                if (nowValue == true) {
                    val nowAgreeExtra = PrivacyPolicyHelper.isAgreeExtra()
                    val nowAgreeCloud = PrivacyPolicyHelper.isAgreeCloudSync()
                    // Without either consent, and only when isExport is false, the switch goes
                    // back off and the consent dialog decides. The early return skips the revert
                    // at the end of the branch.
                    if (!nowAgreeExtra && !nowAgreeCloud && !ConfigUtils.isExport()) {
                        autoSyncSwitchPreference?.isChecked = false
                        confirmCloudSyncWithdrawal()
                        return true
                    }
                    openAutoSyncSwitch()
                    context?.let { ctx ->
                        val eventMap = HashMap<String, String>()
                        eventMap["key_setting_cloud_sync"] = 1.toString()
                        OplusTrack.onCommon(
                            ctx.applicationContext,
                            "2001004",
                            "event_setting_cloud_sync",
                            null
                        )
                    }
                } else {
                    showCloseAutoSyncDialog()
                    context?.let { ctx ->
                        val eventMap = HashMap<String, String>()
                        eventMap["key_setting_cloud_sync"] = 1.toString()
                        OplusTrack.onCommon(
                            ctx.applicationContext,
                            "2001004",
                            "event_setting_cloud_sync",
                            null
                        )
                    }
                }
                // Example: tapping an off switch makes it true, the open request starts and this
                // sets it back to false; a successful result then checks it.
                autoSyncSwitchPreference?.let {
                    it.isChecked = !it.isChecked
                }
            }
            FOLDER_SYNC_CONFIG -> {
                // Opens the per-notebook sync screen; no state changes here.
                val intent = Intent(context, NotebookSyncSwitchActivity::class.java)
                startActivity(intent)
                StatisticsUtils.setEventSelectSyncNotebook(context)
            }
            ALLOW_USING_MOBILE_NETWORK -> {
                // True means the user just asked to allow mobile data, so sync is set to use all
                // networks.
                if (allowUsingMNSwitchPreference?.isChecked == true) {
                    SyncSwitchStateRepository.openSyncSwitchAll(activity,
                        object : SyncSwitchStateRepository.ChangeSyncSwitchResultListener {
                            override fun changeSyncSwitchResult(
                                success: Boolean,
                                errorMsg: String?,
                            ) {
                                NoteLoggers.cloudKitLogger.log(
                                    Log.DEBUG,
                                    TAG,
                                    "sync setting openSynSwitchALL success $success",
                                )
                                // Success keeps the switch on; failure leaves it off and may show
                                // the error.
                                allowUsingMNSwitchPreference?.isChecked = success
                                if (!success && !TextUtils.isEmpty(errorMsg)) {
                                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show()
                                }
                            }

                            override fun noSupportCloudKitSwitch() {}
                        }
                    )
                    context?.let { ctx ->
                        val eventMap = HashMap<String, String>()
                        eventMap["key_setting_cloud_sync"] = 2.toString()
                        OplusTrack.onCommon(
                            ctx.applicationContext,
                            "2001004",
                            "event_setting_cloud_sync",
                            null
                        )
                    }
                } else {
                    // The user turned mobile data off, so sync is limited to Wi-Fi.
                    SyncSwitchStateRepository.openSyncSwitchOnlyWIFI(activity,
                        object : SyncSwitchStateRepository.ChangeSyncSwitchResultListener {
                            override fun changeSyncSwitchResult(
                                success: Boolean,
                                errorMsg: String?,
                            ) {
                                NoteLoggers.cloudKitLogger.log(
                                    Log.DEBUG,
                                    TAG,
                                    "sync setting openSyncSwitchOnlyWIFI success $success"
                                )
                                // Inverted because the switch's own meaning is the reverse:
                                // success means mobile data is now off, and failure puts it back
                                // on.
                                allowUsingMNSwitchPreference?.isChecked = !success
                                if (!success && !TextUtils.isEmpty(errorMsg)) {
                                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show()
                                }
                            }

                            override fun noSupportCloudKitSwitch() {}
                        }
                    )
                    context?.let { ctx ->
                        val eventMap = HashMap<String, String>()
                        eventMap["key_setting_cloud_sync"] = 2.toString()
                        OplusTrack.onCommon(
                            ctx.applicationContext,
                            "2001004",
                            "event_setting_cloud_sync",
                            null
                        )
                    }
                }
                // Undoes the framework's flip, as for the sync switch, until a callback sets the
                // real value.
                allowUsingMNSwitchPreference?.let {
                    it.isChecked = !it.isChecked
                }
            }
            else -> {}
        }
        return true
    }


    /**
     * Receives the result of turning sync on, whether from the consent path, a direct click or
     * onSyncSwitchChanged. On success it records the Wi-Fi-only state, starts a CloudKit sync and
     * shows that state's switches. On failure it shows the closed state. It holds the fragment
     * through a WeakReference and does nothing once the fragment is detached.
     */
    class OpenSwitchResultListener(fragment: SettingSyncSwitchFragment) :
        SyncSwitchStateRepository.ChangeSyncSwitchResultListener {
        private val fragmentRef: WeakReference<SettingSyncSwitchFragment> =
            WeakReference(fragment)

        override fun changeSyncSwitchResult(success: Boolean, errorMsg: String?) {
            NoteLoggers.cloudKitLogger.log(
                Log.DEBUG,
                TAG,
                "sync setting open switch only wifi success $success"
            )
            val fragment = fragmentRef.get()
            // A collected fragment passes this check and falls through to the error log below; a
            // live but detached one is ignored here.
            if (fragment != null && !fragment.isAdded) {
                NoteLoggers.cloudKitLogger
                    .log(Log.DEBUG, TAG, "ChangeSyncSwitchResultListenerImpl isAdded false")
                return
            }
            fragmentRef.get()?.run {
                if (success) {
                    // Opening always lands in the Wi-Fi-only state; mobile data is allowed only
                    // later through its own switch.
                    SyncSwitchStateRepository.onSwitchStateChanged(SwitchState.OPEN_ONLY_WIFI)
                    NoteListHelper.startSynchronizeByCloudkit(true)
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "autoSyncSwitchPreference?.isChecked ${autoSyncSwitchPreference?.isChecked}"
                    )
                    autoSyncSwitchPreference?.isChecked = true
                    allowUsingMNSwitchPreference?.isChecked = false
                    // Uses the same visibility rule as the Wi-Fi-only case in handleSwitchState.
                    allowUsingMNSwitchPreference?.isVisible = !NetworkHelper
                        .isOnlyWifi() || this.cellular.cellularConnected()
                    folderSyncConfigSwitchPreference?.isVisible = true
                } else {
                    // Failure shows the same closed layout as handleSwitchState's close state.
                    autoSyncSwitchPreference?.isChecked = false
                    allowUsingMNSwitchPreference?.isChecked = false
                    allowUsingMNSwitchPreference?.isVisible = false
                    folderSyncConfigSwitchPreference?.isVisible = false
                }
                autoSyncSwitchPreference?.refresh()
            } ?: NoteLoggers
                .untitledLogger.error(TAG, "sync setting open switch only wifi failed weakRef")
        }

        override fun noSupportCloudKitSwitch() {
            // When the switch is not supported, the cloud settings screen opens instead, provided
            // the fragment is still reachable.
            fragmentRef.get()?.let { fragment ->
                NoteSyncProcess.startCloudSettingActivity(fragment.context)
            }
        }

    }

    /**
     * Implemented by the host context and cast in onAttach; cellularConnected is read only to
     * decide whether the mobile-network switch is visible in the all-networks and Wi-Fi-only
     * states.
     */
    interface OnConnectedCellular {

        fun cellularConnected(): Boolean
    }
}
