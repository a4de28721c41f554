/*
 * Controls a header card above a list that asks the user to turn on cloud sync, to grant
 * notification, alarm, screen-on or overlay permission, or to update to a matching version.
 * Callers post an int code through updateCardStatus into cardStatus. The observer set up in init
 * passes that code to handleCardStatus, which picks the tip in cardView and shows or resets the
 * header through the base controller. Card clicks come back as CardClickListener calls. These
 * write a close code into the companion's hideCardStatus, whose observers set cardStatus back to
 * STATUS_NORMAL, and they record ignores in companion flags or SharedPreferences shared by every
 * instance in the process.
 */
package com.oplus.cloudkit.view

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.nearme.note.MyApplication
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.DownloadUriUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.market.MarketManager
import com.oplus.note.repo.note.util.NoteFeatureUtil
import java.lang.ref.WeakReference

class CloudKitCardController
constructor(
    builder: HeadTipsBaseController.HeadTipsBuilder,
    activity: Fragment?,
) : HeadTipsBaseController(builder), CloudSyncCardView.CardClickListener {

    var switchListener: OnOpenSwitchListener? = null

    private val activityRef: WeakReference<Fragment>
    // This is null unless the fragment is added, not detached and attached to an activity. If that
    // does not hold at construction, init registers nothing and cardStatus stays null, so later
    // status posts are skipped.
    val fragment: Fragment?
        get() = activityRef.get() ?.takeIf { it.isAdded && !it.isDetached && it.activity != null}

    var cardStatus: MutableLiveData<Int>? = null

    // The card is a view of the list's screen: it takes the list's context, which its permission
    // buttons use as the activity.
    val cardView by lazy { CloudSyncCardView(requireNotNull(builder.recyclerView).context).apply {
        // This runs once, on the first access to cardView. requireNotNull throws
        // IllegalArgumentException when the builder has no recyclerView.
        initDynamicView(builder.dynamicView)
        clickListener = this@CloudKitCardController
    } }

    init {
        activityRef = WeakReference(activity)
        val holderFragment = fragment
        if (holderFragment != null) {
            // Because hideCardStatus lives in the companion, the first controller with a live
            // fragment creates it and later ones add their own observers. viewLifecycleOwner
            // throws IllegalStateException if the fragment's view does not exist yet.
            hideCardStatus = hideCardStatus ?: MutableLiveData(STATUS_NORMAL)
            hideCardStatus?.observe(holderFragment.viewLifecycleOwner) {
                NoteLoggers.untitledLogger.debug("CloudKitCardController", "mShouldHideCard observe $it mCardViewStatus is null? ${cardStatus == null}")
                // Either close code hides the card by setting cardStatus back to STATUS_NORMAL,
                // which resets the header.
                if (it == STATUS_CARD_CLOSE || it == STATUS_CARD_CLOSE_OPEN) {
                    cardStatus?.value = STATUS_NORMAL
                }
            }
            cardStatus = cardStatus ?: MutableLiveData(STATUS_NORMAL)
            cardStatus?.observe(holderFragment.viewLifecycleOwner) {
                handleCardStatus(it)
            }
        }
    }

    /** The tip that the card shows now. */
    class TipsInfo(val status: Int?) {
        val isDiffTips: Boolean get() = status == STATUS_SHOW_DIFF_VERSION_TIP
    }

    // This reads value directly, so a status handed to postValue but not yet dispatched on the
    // main thread is not seen.
    fun currentTipsInfo() = TipsInfo(cardStatus?.value)

    // Returns true when the code passes its check and false when it is filtered out.
    // STATUS_SHOW_CARD passes only while shouldShowHeaderTip is true, and the diff-version tip
    // passes only while NoteFeatureUtil reports it not ignored; any other code passes. Posting
    // lets this run off the main thread: for example, updateCardStatus(3) returns true, and
    // handleCardStatus(3) later shows tip 3 unless isAlarmIgnored is set.
    fun updateCardStatus(status: Int): Boolean {
        when (status) {
            STATUS_SHOW_CARD -> {
                val shouldShowHeaderTip = shouldShowHeaderTip()
                NoteLoggers.untitledLogger.debug("CloudKitCardController", "updateCardStatus: cloud ${status},shouldShowHeader tip :${(shouldShowHeaderTip)}")
                if (shouldShowHeaderTip) {
                    cardStatus?.postValue(status)
                    return true
                }
            }

            STATUS_SHOW_DIFF_VERSION_TIP -> {
                val isIgnoreDiffVersion = NoteFeatureUtil.getIsIgnoreDiffVersion()
                NoteLoggers.untitledLogger.debug("CloudKitCardController", "isIgnoreDiffVersion  :$isIgnoreDiffVersion")
                if (!isIgnoreDiffVersion) {
                    cardStatus?.postValue(status)
                    return true
                }
            }

            else -> {
                NoteLoggers.untitledLogger.debug("CloudKitCardController", "updateCardStatus:$status")
                cardStatus?.postValue(status)
                return true
            }
        }
        return false
    }

    // Each permission or diff-version code passes the same number to showStateTips and is skipped
    // while its ignore flag is set. These branches call super.showHeadTipsView(false) directly,
    // because this class's override would swap in tip 1 or reset the header. A code with no
    // branch, such as null or 6, changes nothing.
    private fun handleCardStatus(status: Int?) {
        when (status) {
            STATUS_NORMAL -> {
                resetHeadTipsView()
            }

            STATUS_SHOW_CARD -> {
                showHeadTipsView(true)
            }

            STATUS_SHOW_NOTIFY_TIP -> {
                NoteLoggers.untitledLogger.debug("CloudKitCardController", "isNotifyIgnore:$isNotifyIgnored")
                if (!isNotifyIgnored) {
                    cardView.showStateTips(2)
                    super.showHeadTipsView(false)
                }
            }

            STATUS_SHOW_ALARM_TIP -> {
                NoteLoggers.untitledLogger.debug("CloudKitCardController", "isAlarmIgnore:$isAlarmIgnored")
                if (!isAlarmIgnored) {
                    cardView.showStateTips(3)
                    super.showHeadTipsView(false)
                }
            }

            STATUS_SHOW_SCREEN_ON_TIP -> {
                NoteLoggers.untitledLogger.debug("CloudKitCardController", "isScreenOnIgnore:$isScreenOnIgnored")
                if (!isScreenOnIgnored) {
                    cardView.showStateTips(4)
                    super.showHeadTipsView(false)
                }
            }

            STATUS_SHOW_OVERLAY_TIP -> {
                NoteLoggers.untitledLogger.debug("CloudKitCardController", "isOverylayIgnore:$isOverlayIgnored")
                if (!isOverlayIgnored) {
                    cardView.showStateTips(5)
                    super.showHeadTipsView(false)
                }
            }

            STATUS_SHOW_DIFF_VERSION_TIP -> {
                NoteLoggers.untitledLogger.debug("CloudKitCardController", "isDiffIgnore:$isDiffVersionIgnored")
                if (!isDiffVersionIgnored) {
                    cardView.showStateTips(7)
                    super.showHeadTipsView(false)
                }
            }

            else -> {}
        }
    }

    // The argument is not used. Tip 1 with the switch view shows while shouldShowHeaderTip is
    // true; otherwise the header is reset.
    override fun showHeadTipsView(shouldShowSwitchView: Boolean) {
        if (shouldShowHeaderTip()) {
            cardView.showStateTips(1)
            super.showHeadTipsView(true)
        } else {
            resetHeadTipsView()
        }
    }

    override fun onClickAndOpenSwitch() {
        // Setting value rather than posting it must happen on the main thread, and it lets active
        // observers reset cardStatus before the listener is told.
        hideCardStatus?.value = STATUS_CARD_CLOSE_OPEN
        switchListener?.onOpenSwitch()
    }

    // Hides the card for every controller observing hideCardStatus, then records what was ignored.
    // A cloud-sync ignore stores the time that shouldShowHeaderTip reads, and a diff-version
    // ignore sets isDiffVersionIgnored and persists it. Otherwise, each of the four permissions
    // that is still disabled gets its in-memory flag set.
    override fun onClickIgnore(isCloudSync: Boolean, isDiffVersion: Boolean) {
        NoteLoggers.untitledLogger.debug("CloudKitCardController", "onClickIgnore isCloudSync=$isCloudSync mShouldHideCard is null? ${hideCardStatus == null}")
        hideCardStatus?.value = STATUS_CARD_CLOSE
        if (isCloudSync) {
            val appContext = MyApplication.getAppContext()
            val currentTime = System.currentTimeMillis()
            val editor = appContext.getSharedPreferences("note_mode", Context.MODE_PRIVATE).edit()
            editor.putLong("ignore_time_key", currentTime)
            editor.apply()
        } else {
            if (isDiffVersion) {
               isDiffVersionIgnored = true
                if (isDiffVersion) {
                    val appContext = MyApplication.getAppContext()
                    // commit writes this flag synchronously, whereas the ignore time above is
                    // written with apply.
                    val sp = appContext.getSharedPreferences("diff_version_tips", Context.MODE_PRIVATE).edit()
                    sp.putBoolean("is_diff_version_ignore", true)
                    sp.commit()
                }
            } else {
                fragment?.context?.apply {
                    if (!CheckNextAlarmUtils.getNotificationsEnabled(this)) {
                        isNotifyIgnored = true
                    }
                    if (!CommonPermissionUtils.getScheduleAlarmEnabled(this)) {
                        isAlarmIgnored = true
                    }
                    if (!CommonPermissionUtils.getScreenOnEnabled(this)) {
                        isScreenOnIgnored = true
                    }
                    if (!CommonPermissionUtils.getOverlayEnabled(this)) {
                        isOverlayIgnored = true
                    }
                }
            }
        }
    }

    override fun onClickUpdate() {
        // Hides the header tips, then hands MarketManager a download address run through
        // DownloadUriUtil.fixDownLoadUrl.
        hideHeaderViewNoteTips()
        val appContext = MyApplication.getAppContext()
        MarketManager.checkJumpToMarket(appContext, DownloadUriUtil.fixDownLoadUrl("https://notes-h5.cdn.example/index.html"))
    }

    interface OnOpenSwitchListener {
        fun onOpenSwitch()
    }

    companion object {
        /** The card status, as the status observer hands it on. */
        @JvmStatic
        fun handleCardStatus(controller: CloudKitCardController, status: Int) = controller.handleCardStatus(status)

        /**
         * These are the codes posted into cardStatus; 2 to 5 and 7 also serve as the showStateTips
         * argument.
         */
        const val STATUS_NORMAL = 0
        const val STATUS_SHOW_CARD = 1
        const val STATUS_SHOW_NOTIFY_TIP = 2
        const val STATUS_SHOW_ALARM_TIP = 3
        const val STATUS_SHOW_SCREEN_ON_TIP = 4
        const val STATUS_SHOW_OVERLAY_TIP = 5
        const val STATUS_SHOW_DIFF_VERSION_TIP = 7

        /**
         * These codes are for hideCardStatus only. They share numbers with the codes above but
         * travel in a separate LiveData.
         */
        const val STATUS_CARD_CLOSE = 1
        const val STATUS_CARD_CLOSE_OPEN = 2

        var hideCardStatus: MutableLiveData<Int>? = null

        /**
         * These flags are process-wide and held only in memory, so they start false in each new
         * process. onClickIgnore sets them and handleCardStatus reads them.
         */
        @JvmField
        var isNotifyIgnored: Boolean = false
        @JvmField
        var isAlarmIgnored: Boolean = false
        @JvmField
        var isScreenOnIgnored: Boolean = false
        var isOverlayIgnored: Boolean = false
        var isDiffVersionIgnored: Boolean = false

        /**
         * Returns true when no ignore time is stored (the default is -1) or the last ignore is
         * older than the limit. For example, an ignore 30 days ago gives a difference of
         * 2592000000 ms, which is below the limit, so the result is false.
         */
        fun shouldShowHeaderTip(): Boolean {
            val appContext = MyApplication.getAppContext()
            val lastIgnoreTime = appContext.getSharedPreferences("note_mode", Context.MODE_PRIVATE).getLong("ignore_time_key", -1)
            // show again 90 days after the last ignore
            return lastIgnoreTime < 0L || System.currentTimeMillis() - lastIgnoreTime > 7776000000L
        }
    }

}
