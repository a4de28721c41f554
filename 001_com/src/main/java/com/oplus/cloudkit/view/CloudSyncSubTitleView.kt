/*
 * Shows cloud sync status lines, where each child of syncTipViewFlipper holds a text and an
 * animated icon. syncTip holds the current tip. refreshSyncTip posts refreshRunnable while the
 * status is unfinished, and the runnable redraws child 0 and schedules another refresh 500 ms
 * later while the status is SYNCING. syncTipViewFlipper is lateinit, so it must be assigned before
 * any refresh or update runs.
 */
package com.oplus.cloudkit.view

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.support.appcompat.R as AppcompatR
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.lifecycle.lifecycleScope
import androidx.media.R
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.main.MainActivity
import com.oplus.anim.EffectiveAnimationView
import com.oplus.cloudkit.SyncListener
import com.oplus.cloudkit.SyncManager
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudSyncSubTitleView : ViewFlipper {

    internal var currentIndex: Int = 0

    internal var hasPendingTip: Boolean = false

    var syncTip: SyncTipData? = null

    /** Colour of the tip's clickable text: the theme's primary colour. */
    val linkColor: Int
        get() = COUIContextUtil.getAttrColor(context, AppcompatR.attr.couiColorPrimary)

    internal lateinit var syncTipViewFlipper: ViewFlipper

    var syncFinishCallback: CloudKitSyncGuidManager.SyncFinishListener? = null

    internal val refreshRunnable = Runnable {
        val tip = syncTip ?: return@Runnable
        updateTipText(0, tip)
        updateIconAnimation(0, tip)
        // Only SYNCING repeats, and any other status is drawn once. The loop therefore stops when
        // syncTip is null or no longer SYNCING.
        if (tip.syncStatus == CloudKitSyncStatus.SYNC_CODE_SYNCING) {
            postDelayed({ refreshSyncTip() }, 500)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * A null tip or a finished status posts nothing.
     */
    internal fun refreshSyncTip() {
        syncTip.let { tip ->
            if (tip?.syncStatus?.isFinishStatus == false) {
                post(refreshRunnable)
            }
        }
    }

    /**
     * The loading animation shows only for SYNCING, and the icon is hidden for every other status.
     * A missing child or icon view is skipped.
     */
    internal fun updateIconAnimation(index: Int, tipData: SyncTipData) {
        syncTipViewFlipper.getChildAt(index)?.findViewById<EffectiveAnimationView>(R.id.icon)?.let {
            if (tipData.syncStatus == CloudKitSyncStatus.SYNC_CODE_SYNCING) {
                if (tipData.syncStatus == CloudKitSyncStatus.SYNC_CODE_SYNCING) {
                    it.setAnimation(com.ixlalor.note.R.raw.cloud_sync_loading)
                } else {
                    it.setAnimation(-1)
                }
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * index must name an existing child, or findViewById is called on null and throws. Without
     * click text, the tip shows textResId formatted with an empty argument, or else text, cut off
     * at the end. With click text, the line is text when set, or else textResId formatted with the
     * click text, and the last occurrence of the click text becomes a SyncStatusClickableSpan.
     */
    internal fun updateTipText(index: Int, tipData: SyncTipData) {
        syncTipViewFlipper.getChildAt(index).findViewById<TextView>(R.id.text).apply {
            val s = tipData.checkText
            if (TextUtils.isEmpty(s)) {
                if (tipData.textResId > 0) {
                    this.text = this@CloudSyncSubTitleView.context.getString(tipData.textResId, "")
                } else {
                    if (tipData.text.isNullOrEmpty()) {
                        this.text = ""
                    } else {
                        this.text = tipData.text
                    }
                }
                this.ellipsize = TextUtils.TruncateAt.END
            } else {
                this.ellipsize = null
                var displayClickSpanString: String
                val clickString: String = s!!
                if (tipData.text.isNullOrEmpty()) {
                    displayClickSpanString = this@CloudSyncSubTitleView.context.getString(tipData.textResId, clickString)
                } else {
                    displayClickSpanString = tipData.text!!
                }
                // Before layout, measuredWidth is 0, so any line counts as too wide and is
                // shortened all the way.
                val viewWidth = this@apply.measuredWidth
                if (this@apply.paint.measureText(displayClickSpanString).toInt() > viewWidth) {
                    // shorten the text in front of the clickable part with "..." until it fits
                    val clickStringIndex = displayClickSpanString.lastIndexOf(clickString) - 1
                    var measureStartIndex = clickStringIndex
                    while (measureStartIndex > 0) {
                        measureStartIndex--
                        if (this@apply.paint.measureText(displayClickSpanString.replaceRange(measureStartIndex, clickStringIndex, "...").toString()) < viewWidth) {
                            break
                        }
                    }
                    // Shortening is skipped when the click text was not found (index -2) or begins
                    // the line (index -1). If no step fits, everything from 0 up to the kept
                    // character becomes "...".
                    if (clickStringIndex >= 0 && clickStringIndex >= measureStartIndex) {
                        displayClickSpanString = displayClickSpanString.replaceRange(measureStartIndex, clickStringIndex, "...").toString()
                    }
                }
                val spanText = SpannableString(displayClickSpanString)
                // The index is searched again because shortening moved the click text.
                val startIndex = displayClickSpanString.lastIndexOf(clickString)
                val endIndex = startIndex + clickString.length
                if (startIndex >= 0) {
                    spanText.setSpan(SyncStatusClickableSpan(this@CloudSyncSubTitleView, tipData), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                this.setText(spanText)
                // The span receives taps through LinkTouchMovementMethod, and scrollX is reset so
                // the line starts at its left edge.
                this.movementMethod = LinkTouchMovementMethod.instance
                this.scrollX = 0
            }
        }
    }

    class JudgeGlobalStateCallbackImpl(context: Context): SyncListener {
        /**
         * The context is held weakly, so once it is collected, onError does nothing.
         */
        private val contextRef: WeakReference<Context> = WeakReference(context)

        override fun onStart() {
            // empty implement
        }

        override fun onSuccess() {
            NoteListHelper.startSynchronizeByCloudkit(false)
        }

        override fun onError(errorType: Int) {
            val context = contextRef.get() ?: return
            when(errorType) {
                // Types 0 and 1 close the sync switch and refresh the tips, but only when the
                // context is a MainActivity, and they run on the main dispatcher in its
                // lifecycleScope. Types 2 and 3 record SYNC_CODE_FINISHED_NO_GLOBAL_STATE, and
                // other types are ignored.
                0, 1 -> {
                    (context as? MainActivity)?.let {
                        it.lifecycleScope.launch(Dispatchers.Main) {
                            SyncSwitchStateRepository.closeSyncSwitch(it, it, null)
                            it.refreshCloudSyncTips()
                        }
                    }
                }
                2, 3 -> {
                    SyncManager.updateSyncStateTracking(CloudKitSyncStatus.SYNC_CODE_FINISHED_NO_GLOBAL_STATE)
                }
            }
        }

    }

    companion object {

        const val DEFAULT_STATE = 0

    }
}
