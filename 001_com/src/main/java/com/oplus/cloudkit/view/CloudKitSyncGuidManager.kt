/*
 * Drives the sync-status line under the note list title and the guide cards in its header. The
 * constructor observes a sync-status live data, and each status reaches updateTip. updateTip turns
 * the status into a SyncTipData through getSyncItemData, then either refreshes the subtitle or
 * animates the tip into a flipper child. The last switch state arrives through
 * adJustCardViewStateIfSwitchStateChanged and is stored in syncNetworkMode, which picks the
 * network hint shown after a failed sync. The show*GuideView methods query repositories off the
 * main thread and pass a numeric card status to cardController.
 */
package com.oplus.cloudkit.view

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.MyApplication
import com.nearme.note.db.AppDatabase
import com.nearme.note.logic.AccountManager
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.ToDoRepository
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.RSAProjectHelper
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.cloudkit.SyncManager
import com.oplus.cloudkit.CloudKitSdkManager
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.utils.SingleRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Acts as the card controller's switch listener, so turning sync on in the card comes back through
 * onOpenSwitch.
 */
@Suppress("Deprecation")
class CloudKitSyncGuidManager(
    internal val fragment: Fragment,
    val cardController: CloudKitCardController?,
    internal val syncFinishListener: SyncFinishListener?
) : CloudKitCardController.OnOpenSwitchListener {

    companion object {
        private const val TAG = "CloudKitSyncGuidManager"
        /**
         * Milliseconds that a finished-sync tip waits before refreshRunnable runs, counted again
         * from each new finish status.
         */
        private const val REFRESH_TIP_DELAY = 6000L
        /**
         * When the list shows the folder with this guid, updateTip checks allSwitchesClosed
         * instead of the folder's own sync state.
         */
        private const val ALL_NOTES_FOLDER_GUID = "10000000_0000_0000_0000_000000000000"

        /**
         * Held in the companion, so the value is shared by every manager instance rather than kept
         * per fragment.
         */
        var lastSyncStatus: CloudKitSyncStatus? = null
        /**
         * Read by updateTip only while the current folder is ALL_NOTES_FOLDER_GUID; when true, the
         * tip animation is skipped and the subtitle is just refreshed.
         */
        var allSwitchesClosed = false

        /** With the sync switch known to be closed (last queried state), the list shows no cloud tips. */
        fun isClosedSyncNotShowCloudTips(context: Context?): Boolean = context != null &&
            SyncSwitchStateRepository.triggerSwitchStateQueryIfNeeded(context).value == CloudKitSdkManager.closeState
        /**
         * Folders with these guids are the only ones other than ALL_NOTES_FOLDER_GUID whose
         * non-zero folderSyncState lets updateTip go on to the flipper animation. This is a var,
         * so callers can replace the list.
         */
        var excludedFolderGuids: List<String> = listOf(
            "00000000_0000_0000_0000_000000000000"
        )
    }

    /**
     * The lookup runs once. If the activity or the view is missing on the first call, Kotlin's
     * lazy caches that null for the life of the manager.
     */
    private val subTitleViewLazy = lazy { initSubTitleView() }
    internal val singleRunner = SingleRunner()

    internal var syncStateCallback: NoteSyncProcess.CloudSyncStateCallback? = null
    private var isTipShowing = false
    internal var lastTipType = -1

    /**
     * Starts closed. Until a switch state arrives, a failed sync matches neither network branch in
     * getSyncItemData and shows the generic paused tip.
     */
    internal var syncNetworkMode = CloudKitSdkManager.closeState
    internal var hasReceivedState = false

    init {
        cardController?.switchListener = this
        if (fragment.context != null) {
            val liveData = getSyncStatusLiveData()
            // Observing with the view lifecycle owner drops the observer when the fragment's view
            // is destroyed. Without a context the manager never observes sync status at all.
            // CallbackObserver kind 0 keeps lastSyncStatus (which SyncManager and the list read),
            // reports syncing and updates the tip while sync is switched on.
            liveData.observe(fragment.viewLifecycleOwner, CallbackObserver(this, 0))
        }
        // The subtitle view is resolved here for the first time, so the activity must already
        // contain R.id.title, or the manager keeps no subtitle view.
        getSubTitleView()?.syncFinishCallback = syncFinishListener
    }

    /**
     * Delegates to subTitleViewLazy, so every caller shares the same cached view or the same
     * cached null.
     */
    fun getSubTitleView(): CloudSyncSubTitleView? {
        val subTitleView by subTitleViewLazy
        return subTitleView
    }

    private fun initSubTitleView(): CloudSyncSubTitleView? {
        val item = fragment.activity?.findViewById<View>(R.id.title)
        return item as? CloudSyncSubTitleView
    }

    /**
     * The tip data is built before any early return. Because of that,
     * syncFinishListener.onSyncFinish fires for finished statuses even when edit mode or the
     * folder checks below suppress the animation.
     */
    internal suspend fun updateTip(status: CloudKitSyncStatus) {
        val context = fragment.context ?: return
        val tipData = getSyncItemData(context, status)
        if (fragment is NoteListFragment) {
            if (fragment.isEditMode()) {
                return
            }
            // Runs before the folder checks, so the list learns whether a sync is in progress even
            // when no tip is animated.
            fragment.updateSyncStatus(status == CloudKitSyncStatus.SYNC_CODE_SYNCING)
            val folderGuid = fragment.getCurrentFolderInfo()?.guid
            if (folderGuid == ALL_NOTES_FOLDER_GUID) {
                if (allSwitchesClosed) {
                    NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "updateTip: all sync switch closed")
                    getSubTitleView()?.refreshSyncTip()
                    return
                }
            } else {
                // A folder sync state of 0 only refreshes the subtitle. A non-zero state also only
                // refreshes it, unless the folder's guid is listed in excludedFolderGuids.
                val type = fragment.folderSyncState
                if (type == 0
                ) {
                    getSubTitleView()?.refreshSyncTip()
                    return
                } else {
                    val guid = fragment.getCurrentFolderInfo()?.guid
                    if (guid !in excludedFolderGuids) {
                        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "updateTip: edit folder")
                        getSubTitleView()?.refreshSyncTip()
                        return
                    }
                }
            }
        }

        val subTitleView = getSubTitleView()


        // With no subtitle view, nothing below runs and the status affects only the listener and
        // fragment calls above.
        subTitleView?.apply {
            // One-time setup, guarded by hasPendingTip. It binds the flipper, stores a colour in
            // currentIndex and attaches one animation listener to both the view's and the
            // flipper's in-animations.
            if (!hasPendingTip) {
                hasPendingTip = true
                syncTipViewFlipper = findViewById(R.id.sync_tip_vf)
                // When OplusBuildProxy.getCachedIntOrZero() returns 26 or more, the colour comes
                // from the theme's couiColorPrimary attribute; otherwise it comes from a fixed
                // colour resource.
                currentIndex = if (OplusBuildProxy.getCachedIntOrZero() >= 26) {
                    COUIContextUtil.getAttrColor(this.context, R.attr.couiColorPrimary)
                } else {
                    this.context.getColor(R.color.expand_doodle_more_textcolor)
                }
                val animationListener = SubTitleAnimationListener(this)
                inAnimation?.setAnimationListener(animationListener)
                syncTipViewFlipper.inAnimation?.setAnimationListener(animationListener)
            }

            val tip = syncTip
            // For the first tip, the text goes into the flipper child that is already displayed,
            // and the subtitle view itself advances with showNext.
            if (tip == null) {
                syncTip = tipData
                updateIconAnimation(syncTipViewFlipper.displayedChild, tipData)
                updateTipText(syncTipViewFlipper.displayedChild, tipData)
                showNext()
            } else {
                syncTip = tipData
                // Later tips are written into the next child before the flipper moves there, so
                // the new text is ready when it slides in. For example, with 2 children and child
                // 1 displayed, 1 + 1 = 2 reaches childCount and wraps to 0.
                val showingIndex = syncTipViewFlipper.displayedChild + 1
                val targetIndex = if (showingIndex >= syncTipViewFlipper.childCount) {
                    0
                } else if (showingIndex < 0) {
                    syncTipViewFlipper.childCount - 1
                } else {
                    showingIndex
                }
                updateIconAnimation(targetIndex, tipData)
                updateTipText(targetIndex, tipData)
                syncTipViewFlipper.showNext()
            }
            // Removing first keeps a single pending refresh. A second finish within 6 seconds
            // restarts the delay instead of queueing a second run.
            if (tipData.syncStatus.isFinishStatus) {
                removeCallbacks(refreshRunnable)
                postDelayed(refreshRunnable, REFRESH_TIP_DELAY)
            }
        }
    }

    /**
     * Each manager gets a fresh live data. It is seeded with SYNCING when a sync is already
     * running, so the observer sees that state as soon as it subscribes.
     */
    private fun getSyncStatusLiveData(): SyncManager.SyncStatusLiveData {
        val liveData = SyncManager.SyncStatusLiveData()
        if (SyncManager.isSyncing()) {
            liveData.value = CloudKitSyncStatus.SYNC_CODE_SYNCING
        }
        return liveData
    }

    /**
     * Hears the sync switch (its CloudKitSdkManager state): the state decides which network tips a
     * finished sync shows, and the list's sync callback learns it.
     */
    fun adJustCardViewStateIfSwitchStateChanged(switchState: Int?) {
        // A null state is ignored, so syncNetworkMode and the callback keep the previous state.
        val state = switchState ?: return
        syncNetworkMode = state
        syncStateCallback?.refreshViewState(state)
    }

    /**
     * Only runs with an attached context. The adapter receives this manager, and the queried
     * switch state is handed to it.
     */
    override fun onOpenSwitch() {
        fragment.context?.let {
            SyncSwitchStateRepository.querySwitchState(
                it,
                CloudSyncStateAdapter(null, this)
            )
        }
    }

    /**
     * Maps each status to a message resource, an action label, the status and an optional
     * formatted message. For every finished status it first notifies syncFinishListener, which is
     * a side effect of building the data.
     */
    private suspend fun getSyncItemData(context: Context, status: CloudKitSyncStatus): SyncTipData {
        if (status.isFinishStatus) {
            syncFinishListener?.onSyncFinish(status)
        }

        return when (status) {
            CloudKitSyncStatus.SYNC_CODE_SYNCING -> {
                SyncTipData(R.string.data_is_syncing, null, status, null)
            }

            CloudKitSyncStatus.SYNC_CODE_FINISHED_SUCCESS -> {
                SyncTipData(R.string.already_synchronized_cloud, null, status, null)
            }

            // The network hint depends on the stored switch mode. In Wi-Fi-only mode without
            // Wi-Fi, the no-Wi-Fi tip wins. In all-network mode without any network, the
            // no-network tip wins. Any other mode, or an available connection, gives the paused
            // tip with a check action.
            CloudKitSyncStatus.SYNC_CODE_FINISHED_FAIL, CloudKitSyncStatus.SYNC_CODE_FINISHED_INTERRUPTED, CloudKitSyncStatus.SYNC_CODE_FINISHED_NO_GLOBAL_STATE -> {
                val isWifiConnected = NetworkUtils.isWifiConnected(context)
                val isNetworkConnected = NetworkUtils.isNetworkConnected(context)
                if (syncNetworkMode == CloudKitSdkManager.openOnlyWifiState && !isWifiConnected) {
                    return SyncTipData(
                        R.string.no_wifi_sync_stop_new,
                        context.getString(R.string.connect_wifi),
                        status,
                        null
                    )
                }

                if (syncNetworkMode == CloudKitSdkManager.openAllState && !isNetworkConnected) {
                    return SyncTipData(
                        R.string.no_network_sync_stop_new,
                        context.getString(R.string.net_settting),
                        status,
                        null
                    )
                }

                SyncTipData(R.string.data_sync_paused, context.getString(R.string.check), status, null)
            }

            CloudKitSyncStatus.SYNC_CODE_FINISHED_CLOUD_SPACE_NOT_ENOUGH, CloudKitSyncStatus.SYNC_CODE_FINISHED_ATTACHMENT_UPLOAD_FAILED -> {
                // Attachment counts come from the database, so this branch switches to the IO
                // dispatcher and returns its result from there.
                withContext(Dispatchers.IO) {
                    val count =
                        RichNoteRepository.countOfRichNoteContainsAttachments()
                    val paintNoteCount = PaintNoteRepository.countOfPaintNoteContainsAttachments()
                    NoteLoggers.untitledLogger.log(
                        3,
                        TAG,
                        "syncTipDataByCloudSpaceNotEnoughInExport: count=$count, paintNoteCount=$paintNoteCount"
                    )
                    // Rich-note and paint-note counts are added together. For example, 3 and 2
                    // give 5, which selects the plural form and is also the formatted number. The
                    // message id is 0 and the action is empty, so the plural text carries the tip.
                    val countInAnimation = count + paintNoteCount

                    SyncTipData(
                        0,
                        "",
                        status,
                        context.resources.getQuantityString(
                            R.plurals.data_sync_attach_fail,
                            countInAnimation,
                            countInAnimation,
                            ""
                        )
                    )
                }
            }

            CloudKitSyncStatus.SYNC_CODE_FINISHED_CLOUD_STEAM_LIMIT -> {
                SyncTipData(
                    R.string.cloud_service_exception_sync_stop_new,
                    context.getString(R.string.retry_now),
                    status,
                    null
                )
            }

            CloudKitSyncStatus.SYNC_CODE_FINISHED_CLOUD_COLD_STANDBY -> {
                SyncTipData(R.string.cloud_service_restore, null, status, null)
            }

            CloudKitSyncStatus.SYNC_CODE_FINISHED_LOCAL_SPACE_NOT_ENOUGH -> {
                // Pads get their own storage message; the action label is the same on both.
                val errorMessage =
                    if (UiHelper.isDevicePad()) R.string.pad_insufficient_storage_sync_stop_new else R.string.insufficient_storage_sync_stop_new
                val targetActionMessage = context.getString(R.string.frer_up_storage)
                SyncTipData(errorMessage, targetActionMessage, status, null)
            }
        }
    }

    /**
     * The folder is read on IO. A missing folder or extra passes a null sync state to the card
     * controller.
     */
    suspend fun showNoteBookSyncTipView(folderGuid: String) {
        val syncState = withContext(Dispatchers.IO) {
            AppDatabase.getInstance().foldersDao().findByGuid(folderGuid)?.extra?.getSyncState()
        }
        cardController?.showHeaderViewNoteTips(syncState)
    }

    /**
     * Decides on the Default dispatcher and invokes the callback on Main. The card is shown when
     * isShow is set and either the build is not RSA4AndExport or an account is logged in. The
     * callback receives updateCardStatus(1)'s result, or false when there is no card controller.
     */
    suspend fun showCloudSyncTipView(isShow: Boolean, showCallBack: ((Boolean) -> Unit)?) {
        withContext(Dispatchers.Default) {
            if (isShow && !RSAProjectHelper.sIsRSA4AndExport ||
                RSAProjectHelper.sIsRSA4AndExport && isShow && AccountManager.isLogin(MyApplication.appContext)
            ) {
                withContext(Dispatchers.Main) {
                    showCallBack?.invoke(
                        cardController?.updateCardStatus(1) ?: false
                    )
                }
            } else {
                withContext(Dispatchers.Main) {
                    showCallBack?.invoke(false)
                }
            }
        }
    }

    /**
     * Card status 2 is shown when a to-do or a note has a next alarm, and 0 otherwise. The header
     * note tips are hidden first when the config disallows syncing encrypted notes and
     * notifications are off for the activity.
     */
    suspend fun showNotifyGuideView(syncEnable: Boolean?, activity: Activity?) {
        val haveNextTime = withContext(Dispatchers.IO) {
            val nextToDoAlarm = ToDoRepository.getInstance().getNextAlarm()
            val nextNoteAlarm = RichNoteRepository.getNextAlarm(System.currentTimeMillis())
            nextToDoAlarm != null || nextNoteAlarm != null
        }
        NoteLoggers.untitledLogger.d(
            TAG,
            "haveNextTime:$haveNextTime syncEnable: $syncEnable"
        )
        if (haveNextTime) {
            if (ConfigUtils.isNotAllowSyncEncryptNoteToCloud()) {
                if (activity != null && !CheckNextAlarmUtils.getNotificationsEnabled(activity)) {
                    cardController?.hideHeaderViewNoteTips()
                }
            }
            cardController?.updateCardStatus(2)
        } else {
            cardController?.updateCardStatus(0)
        }
    }

    /**
     * The same pattern with card status 5. The check is whether any feature alarm reminder has
     * forceReminder, and the header tips are hidden when overlay permission is missing.
     */
    suspend fun showOverlayGuideView(syncEnable: Boolean?, activity: Activity?) {
        val haveNextTime = withContext(Dispatchers.IO) {
            ToDoRepository.getInstance().getFeatureAlarmRemind()!!.any {
                it.forceReminder
            }
        }
        NoteLoggers.untitledLogger.d(
            TAG,
            "showOverlayGuideView haveNextTime:$haveNextTime syncEnable: $syncEnable"
        )
        if (haveNextTime) {
            if (ConfigUtils.isNotAllowSyncEncryptNoteToCloud()) {
                if (activity != null && !CommonPermissionUtils.getOverlayEnabled(activity)) {
                    cardController?.hideHeaderViewNoteTips()
                }
            }
            cardController?.updateCardStatus(5)
        } else {
            cardController?.updateCardStatus(0)
        }
    }

    /**
     * Shows card status 7 unconditionally, without any repository check.
     */
    fun showDiffVersionGuideView() {
        cardController?.updateCardStatus(7)
    }

    /**
     * The same alarm check as showNotifyGuideView, but it shows card status 3 and hides the header
     * tips when the schedule-alarm permission is missing.
     */
    suspend fun showAlarmGuideView(syncEnable: Boolean?, activity: Activity?) {
        val haveNextTime = withContext(Dispatchers.IO) {
            val nextToDoAlarm = ToDoRepository.getInstance().getNextAlarm()
            val nextNoteAlarm = RichNoteRepository.getNextAlarm(System.currentTimeMillis())
            nextToDoAlarm != null || nextNoteAlarm != null
        }

        NoteLoggers.untitledLogger.d(
            TAG,
            "showAlarmGuideView haveNextTime:$haveNextTime syncEnable: $syncEnable"
        )

        if (haveNextTime) {
            if (ConfigUtils.isNotAllowSyncEncryptNoteToCloud()) {
                if (activity != null && !CommonPermissionUtils.getScheduleAlarmEnabled(activity)) {
                    cardController?.hideHeaderViewNoteTips()
                }
            }
            cardController?.updateCardStatus(3)
        } else {
            cardController?.updateCardStatus(0)
        }
    }

    /**
     * The same alarm check again, with card status 4, and the header tips are hidden when the
     * screen-on permission is missing.
     */
    suspend fun showScreenOnGuideView(syncEnable: Boolean?, activity: Activity?) {
        val haveNextTime = withContext(Dispatchers.IO) {
            val nextToDoAlarm = ToDoRepository.getInstance().getNextAlarm()
            val nextNoteAlarm = RichNoteRepository.getNextAlarm(System.currentTimeMillis())
            nextToDoAlarm != null || nextNoteAlarm != null
        }
        NoteLoggers.untitledLogger.d(
            TAG,
            "showScreenOnGuideView haveNextTime:$haveNextTime syncEnable: $syncEnable"
        )
        if (haveNextTime) {
            if (ConfigUtils.isNotAllowSyncEncryptNoteToCloud()) {
                if (activity != null && !CommonPermissionUtils.getScreenOnEnabled(activity)) {
                    cardController?.hideHeaderViewNoteTips()
                }
            }
            cardController?.updateCardStatus(4)
        } else {
            cardController?.updateCardStatus(0)
        }
    }

    /**
     * Supplied to the constructor and also passed on to the subtitle view. In this class only
     * onSyncFinish is called, once per finished status from getSyncItemData.
     */
    interface SyncFinishListener {
        fun onSyncing()
        fun onSyncFinishSubtitleChange()
        fun onSyncFinish(status: CloudKitSyncStatus)
    }
}
