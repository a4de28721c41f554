/*
 * Captures one adapter position per run. Each run scrolls the list to the helper's sCurrentIndex,
 * finds the bound child view and decides whether the item is worth saving. It then has
 * CaptureScreenHelper draw the item whole or slice it, advances the index and posts itself again
 * on the view. After the last position it keeps re-posting until the pending-save count reaches
 * zero; then it reports the file count, restores the saved scroll position and resets the helper.
 * While the helper's isRunning is false a run does nothing and the chain stops.
 */
package com.nearme.note.util

import com.oplus.note.logger.NoteLoggers
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.util.CaptureScreenHelper.Companion.CAPTURE_DEFAULT_STATE
import com.nearme.note.util.CaptureScreenHelper.Companion.TAG
import com.nearme.note.util.CaptureScreenHelper.Companion.WAIT_ITEM_APPEAR_TIME
import com.nearme.note.util.CaptureScreenHelper.Companion.WAIT_SAVE_TASK_DONE_TIME
import com.nearme.note.util.CaptureScreenHelper.Companion.WAIT_SHARE_PAGE_APPEARED
import com.nearme.note.util.CaptureScreenHelper.Companion.sDelayTime
import com.ixlalor.note.R
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichEditText
import com.oplus.richtext.editor.view.RichRecyclerView

/**
 * savedState is the layout manager state taken before capture; lastIndex is the final adapter
 * position.
 */
internal class ScrollCaptureRunnable(
    private val helper: CaptureScreenHelper,
    private val itemsCount: Int,
    private val largeItems: MutableList<RecyclerView.ViewHolder>,
    private val callback: CaptureScreenHelper.CaptureViewCallback,
    private val recyclerView: RichRecyclerView,
    private val adapter: RecyclerView.Adapter<*>,
    private val paintView: CoverPaintView?,
    private val defaultWidth: Int,
    private val isRtl: Boolean,
    private val listViewHeight: Int,
    private val lastIndex: Int,
    private val savedState: Parcelable
) : Runnable {

    companion object {
        private fun restoreScrollState(recyclerView: RichRecyclerView, savedState: Parcelable) {
            recyclerView.localLayoutManager.onRestoreInstanceState(savedState)
        }
    }

    override fun run() {
        NoteLoggers.defaultLogger.log(Log.ERROR, TAG, "smoothRunnable isRunning:" + helper.isRunning)

        if (helper.isRunning) {
            // Every position has been visited; held view holders may be recycled again from here
            // on.
            if (helper.sCurrentIndex >= itemsCount) {
                if (largeItems.isNotEmpty()) {
                    for (i in largeItems.indices) {
                        largeItems[i].setIsRecyclable(true)
                    }
                }
                // Writes may still be running on other executors, so completion waits until the
                // shared count is at or below zero.
                if (helper.sSaveDoneCount.get() <= 0) {
                    helper.state = CAPTURE_DEFAULT_STATE
                    helper.singleExecutors = null
                    callback.onCaptureEnd(helper.sAppendItemCount + itemsCount)
                    // The scroll position is restored later, giving the next page time to appear;
                    // resetCaptureFiled runs at once.
                    recyclerView.postDelayed(
                        {
                            restoreScrollState(
                                recyclerView,
                                savedState
                            )
                        }, WAIT_SHARE_PAGE_APPEARED
                    )
                    helper.resetCaptureFiled()
                } else {
                    // Polls again after 200 ms until all saves are done.
                    recyclerView.postDelayed(this, WAIT_SAVE_TASK_DONE_TIME.toLong())
                }
                return
            }

            // Waits a frame while links are being applied so the item is drawn in its final form.
            if (helper.isLinkifying(recyclerView, helper.sCurrentIndex)) {
                recyclerView.postDelayed(this, sDelayTime)
                return
            }

            recyclerView.localLayoutManager.scrollToPosition(helper.sCurrentIndex)
            NoteLoggers.defaultLogger.log(
                Log.ERROR,
                TAG,
                "Index: " + helper.sCurrentIndex + "  childView is null  " + true.toString()
            )

            // The child bound to the current position is found by scanning the laid-out children,
            // since the scroll may have placed it anywhere among them.
            var childView: View? = null
            val childCount: Int = recyclerView.localLayoutManager.childCount
            for (i in 0..childCount) {
                val curChild: View? = recyclerView.localLayoutManager.getChildAt(i)
                if (curChild != null) {
                    if (recyclerView.localLayoutManager.getPosition(curChild) == helper.sCurrentIndex) {
                        childView = curChild
                    }
                }
            }
            val type = adapter.getItemViewType(helper.sCurrentIndex)
            var canSave = childView != null
            if (canSave) {
                // type 2 is a text item, type 0 the title
                if (type == 2 && helper.sCurrentIndex == adapter.itemCount - 1) {
                    val text =
                        (childView as? FrameLayout)?.findViewById<EditText>(R.id.text)?.text
                    canSave = TextUtils.isEmpty(text).not()
                } else if (type == 0) {
                    val text =
                        (childView as? RichEditText)?.findViewById<EditText>(R.id.title)?.text
                    // An empty title is still saved when the cover paint view has strokes.
                    canSave = if (TextUtils.isEmpty(text)) {
                        paintView != null && !paintView.isStrokeEmpty()
                    } else {
                        true
                    }
                }
                // items of type 4 are always saved
                if (type == 4) {
                    canSave = true
                }
            }
            // A skipped item counts as a finished save, so the completion check is not held up.
            if (childView == null || !canSave) {
                helper.sSaveDoneCount.getAndDecrement()
                NoteLoggers.defaultLogger.log(
                    Log.ERROR, TAG,
                    "Index: " + helper.sCurrentIndex + " does not need to save, skip it"
                )
                // When the last item is skipped, endIsPicture records whether the item before it
                // is an image.
                if (helper.sCurrentIndex == lastIndex) {
                    val lastType = adapter.getItemViewType(helper.sCurrentIndex - 1)
                    // type 3 is an image item
                    helper.endIsPicture = lastType == 3
                }
            } else {
                helper.relayoutChildView(childView, defaultWidth)
                childView.layoutDirection =
                    if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
                // image items are captured in half-height slices
                val maxOneCaptureHeight = if (type == 3) {
                    listViewHeight shr 1
                } else {
                    listViewHeight
                }
                // The slicing test uses the full list height even for images: with a 2000 list, an
                // image of 1500 is saved whole, while one of 2500 becomes ceil(2500 / 1000) = 3
                // slices.
                if (childView.measuredHeight > listViewHeight) {
                    // The holder is pinned so the view is not rebound while the executor is still
                    // drawing it; it is released once all positions are done.
                    val viewHolder = recyclerView.getChildViewHolder(childView)
                    viewHolder.setIsRecyclable(false)
                    largeItems.add(viewHolder)
                    helper.clipLargeItem(
                        helper.singleExecutors,
                        childView,
                        maxOneCaptureHeight,
                        lastIndex,
                        type
                    )
                } else {
                    // lastIndex is passed so getCropHeight crops only when the current item is the
                    // last one.
                    val itemBitmap = helper.getNormalItem(childView, type, lastIndex)
                    itemBitmap?.apply {
                        // The file index is the position plus the slices added so far; position 5
                        // after one earlier 3-slice item gives file 7.
                        helper.saveBitmapAsync(
                            this,
                            helper.capturePath,
                            helper.sCurrentIndex + helper.sAppendItemCount,
                            helper.sSaveDoneCount,
                        )
                    }
                    // A null bitmap means a zero-sized view, which counts as a finished save.
                    if (itemBitmap == null) {
                        helper.sSaveDoneCount.decrementAndGet()
                    }
                }
            }
            helper.sCurrentIndex++
            var delayTime: Long = 0
            if (helper.sCurrentIndex < itemsCount) {
                recyclerView.localLayoutManager.scrollToPosition(helper.sCurrentIndex)
                // The next position gets a 500 ms wait when it is an image, giving it time to
                // appear; other items are posted with no delay.
                if (adapter.getItemViewType(helper.sCurrentIndex) == 3) {
                    delayTime = WAIT_ITEM_APPEAR_TIME.toLong()
                } else {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "Auto scroll item count: Runnable--VIEW_TYPE_IMAGE")
                }
            } else {
                // After the final position, the completion check runs after 200 ms.
                delayTime = WAIT_SAVE_TASK_DONE_TIME.toLong()
                NoteLoggers.defaultLogger.log(
                    Log.DEBUG,
                    TAG,
                    "Auto scroll item count: Runnable--WAIT_SAVE_TASK_DONE_TIME"
                )
            }
            recyclerView.postDelayed(this, delayTime)
            NoteLoggers.defaultLogger.log(
                Log.DEBUG, TAG,
                "Scroll to position: " + helper.sCurrentIndex
                        + " wholeListHeight: " + helper.wholeListHeight
            )

        }
    }
}
