/*
 * Routes sync-guide UI calls to one of two helpers, chosen once by ConfigUtils.isUseCloudKit(): a
 * legacy SyncGuideManager or a CloudKitSyncGuidManager, both created at construction. Methods such
 * as startSyncProcess, getSyncSwitchState, hideSyncGuide and updateSyncSwitchState branch on
 * useCloudKit. The show*Guide methods and showNoteBookSyncTip call the CloudKit manager without
 * checking it. In CloudKit mode, startSyncProcess should run first, because it stores the state
 * callback and starts observing switch changes.
 */
package com.oplus.cloudkit.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.nearme.note.guide.SyncGuideManager
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.logic.NoteSyncProcessProxy
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.viewmodel.ToDoViewModel
import com.ixlalor.note.R
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.note.repo.note.entity.FolderInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CloudKitSyncGuideFacade @JvmOverloads constructor(
    fragment: Fragment,
    controller: SyncGuideController?,
    isInitSyncConfig: Boolean,
    toDoViewModel: ToDoViewModel? = null,
    syncFinishListener: CloudKitSyncGuidManager.SyncFinishListener? = null,
) {

    /**
     * Stays null if the fragment had no context at construction; the legacy branch of
     * getSyncSwitchState then throws on its !!.
     */
    var syncGuideManager: SyncGuideManager? = null

    /**
     * Read once, so the branch each method takes stays fixed for this facade's lifetime.
     */
    val useCloudKit: Boolean = ConfigUtils.isUseCloudKit()

    /**
     * Built even when useCloudKit is false; its card is null when no controller is given.
     */
    val cloudKitGuidManager: CloudKitSyncGuidManager = CloudKitSyncGuidManager(fragment, controller?.cloudSyncCard, syncFinishListener)


    init {
        val cardId = controller?.infoNotifyController

        fragment.context?.also {
            if (toDoViewModel == null) {
                syncGuideManager = SyncGuideManager(it, cardId, isInitSyncConfig)
            } else {
                syncGuideManager = SyncGuideManager(it, cardId, toDoViewModel)
            }
        }
    }

    /**
     * Legacy mode returns a proxy that has already run its switch check and registered its
     * receiver. CloudKit mode returns null and, when activity is non-null, observes switch changes
     * until lifecycleOwner is destroyed.
     */
    fun startSyncProcess(
        activity: FragmentActivity?,
        lifecycleOwner: LifecycleOwner,
        syncCallback: NoteSyncProcess.CloudSyncStateCallback? = null
    ): NoteSyncProcessProxy? {
        var processProxy: NoteSyncProcessProxy? = null
        if (!useCloudKit) {
            processProxy = NoteSyncProcessProxy(NoteSyncProcess(activity, syncCallback)).apply {
                this.checkSyncSwitchStateTask()
                this.registerStateReceiver()
            }
        } else {
            cloudKitGuidManager?.syncStateCallback = syncCallback
            activity?.also {
                // Each call adds another observer, so repeated calls on one owner adjust the card
                // several times per change.
                SyncSwitchStateRepository.triggerSwitchStateQueryIfNeeded(activity).observe(
                    lifecycleOwner,
                    Observer((cloudKitGuidManager)::adJustCardViewStateIfSwitchStateChanged)
                )
            }
        }

        return processProxy
    }

    /**
     * Queries the CloudKit sync switch again (on resume, say); the answer goes to the callback that
     * startSyncProcess set. The legacy path queries through its own sync process.
     */
    fun refreshCloudState(context: Context?) {
        if (useCloudKit && context != null) {
            SyncSwitchStateRepository.querySwitchState(context, CloudSyncStateAdapter(null, cloudKitGuidManager))
        }
    }

    /** The list's sync enable flag changed: [apply] stores it, then the sync switch is queried again. */
    fun onSyncEnableChanged(context: Context?, apply: () -> Unit) {
        apply()
        refreshCloudState(context)
    }

    /**
     * In CloudKit mode this reads lastTipType, the same field updateSyncSwitchState writes, so the
     * two calls round-trip.
     */
    fun getSyncSwitchState(): Int {
        return if (!useCloudKit) {
            syncGuideManager!!.syncSwitchState
        } else {
            return cloudKitGuidManager!!.lastTipType
        }
    }

    fun hideSyncGuide() {
        if (!useCloudKit) {
            syncGuideManager?.hideSyncGuideView()
        } else {
            cloudKitGuidManager?.cardController?.updateCardStatus(0)
        }
    }

    /**
     * lastSyncStatus lives on the CloudKitSyncGuidManager companion, so clearing it affects every
     * facade, not only this one.
     */
    fun release() {
        syncGuideManager?.release()
        if (useCloudKit) {
            CloudKitSyncGuidManager.lastSyncStatus = null
        }
    }

    /**
     * GlobalScope is not tied to the fragment, so the guide coroutine still runs after the
     * fragment is destroyed. showOverlayGuide and showSyncGuide use fragment.lifecycleScope
     * instead, which is cancelled on destroy.
     */
    fun showAlarmGuide(activity: Activity?, forceCheck: Boolean?) {
        cloudKitGuidManager?.run {
            GlobalScope.launch(Dispatchers.Main) {
                showAlarmGuideView(
                    forceCheck, activity
                )
            }
        }
    }

    /**
     * Legacy mode ignores callback, and CloudKit mode ignores show and always passes true.
     */
    fun showSyncGuide(callback: ((Boolean) -> Unit)?, show: Boolean) {
        if (!useCloudKit) {
            syncGuideManager?.showSyncGuidView(show)
        } else {
            cloudKitGuidManager?.run {
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    showCloudSyncTipView(
                        true, callback
                    )
                }
            }
        }
    }

    fun showNoteBookSyncTip(guid: String, forceCheck: Boolean?) {
        cloudKitGuidManager?.run {
            // && binds before ||. With forceCheck null and any other guid, the header tip is
            // hidden. With forceCheck true, or with the recent-delete guid, the tip is shown. The
            // fixed guid literal always hides it.
            if (forceCheck != true && guid != FolderInfo.FOLDER_GUID_RECENT_DELETE || guid == "10000000_0000_0000_0000_000000000000") {
                cardController?.hideHeaderViewNoteTips()
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    showNoteBookSyncTipView(
                        guid
                    )
                }
            }
        }
    }

    fun showDiffVersionGuide() {
        cloudKitGuidManager?.run {
            GlobalScope.launch(Dispatchers.Main) {
                showDiffVersionGuideView()
            }
        }
    }

    fun showNotifyGuide(activity: Activity?, forceCheck: Boolean?) {
        cloudKitGuidManager?.run {
            GlobalScope.launch(Dispatchers.Main) {
                showNotifyGuideView(
                    forceCheck, activity
                )
            }
        }
    }

    fun showOverlayGuide(activity: Activity?, forceCheck: Boolean?) {
        cloudKitGuidManager?.run {
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                showOverlayGuideView(
                    forceCheck, activity
                )
            }
        }
    }

    fun showScreenOnGuide(activity: Activity?, forceCheck: Boolean?) {
        cloudKitGuidManager?.run {
            GlobalScope.launch(Dispatchers.Main) {
                showScreenOnGuideView(
                    forceCheck, activity
                )
            }
        }
    }

    /**
     * The subtitle text changes only when text is non-empty, the subtitle view exists, no
     * unfinished tip is showing, and syncStatus is 0.
     */
    fun showSyncTipText(syncStatus: Int, text: String) {
        cloudKitGuidManager?.run {
            val view = getSubTitleView()?.findViewById<TextView?>(R.id.sub_title_content)
            val oplusCloudSubTitleView = getSubTitleView()
            if (oplusCloudSubTitleView != null && !TextUtils.isEmpty(
                    text
                )
            ) {
                // Only replace the text once the current sync tip has finished
                if (oplusCloudSubTitleView.syncTip != null && oplusCloudSubTitleView.syncTip
                        ?.syncStatus?.isFinishStatus == false
                ) return
                // With any other status the guards still run, but the current text is left
                // unchanged.
                if (syncStatus == 0) {
                    view?.text = text
                }
            }
        }
    }

    fun updateSyncSwitchState(syncState: Int) {
        if (!useCloudKit) {
            syncGuideManager?.updateSyncSwitchState(syncState)
        } else {
            // In CloudKit mode the state is stored only as the last tip type; no view is updated
            // here.
            cloudKitGuidManager?.lastTipType = syncState
        }
    }

    companion object {
        /** The sync switch state of automatic sync over every network. */
        const val AUTO_SYNC_STATE_ON = NoteSyncProcess.NOTE_SETTING_CLOUD_SYNC_UNLIMITED

        /**
         * The callback is always called once, synchronously, on the caller's thread. It gets false
         * for a null context or an unagreed user notice, and true otherwise.
         */
        @JvmStatic
        fun checkPrivacyAgreed(
            context: Context?,
            lifecycleScope: LifecycleCoroutineScope,
            function: Function1<Boolean, Unit>
        ) {
            if (context == null) {
                function(false)
                return
            }

            if (!PrivacyPolicyHelper.isAgreeUserNotice(context)) {
                function(false)
                return
            }
            // This branch runs after agreement is confirmed, so the callback gets true.
            function(true)
        }
    }

}
