/*
 * Watches system drag-and-drop on the paint fragment's content container and turns drops into
 * canvas content. Enter and exit events are broadcast as a badge status. A drop is first split
 * into image URIs, URI-less text items and any other URIs. A drop with any unsupported item is
 * rejected with a toast. Otherwise the page under the drop point is activated, images go to the
 * shared list-result handler, and text is then inserted at the same point. dealSystemDragEvent
 * must run before any events arrive, and release detaches the listener, frees drop permissions and
 * clears pending inserts.
 */
package com.nearme.note.paint

import android.content.ClipData
import android.content.Intent
import android.graphics.PointF
import android.view.DragAndDropPermissions
import android.view.DragEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.model.PaintNoteWithAttachmentsCleaner
import com.nearme.note.paint.handAction.HandPaintActionHandleResultUtil
import com.nearme.note.paint.handAction.HandPaintActionHelper
import com.nearme.note.util.InsertBatchAttachmentHelper
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils
import com.oplus.note.utils.ToastUtils2
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * Owns drag-and-drop for the hand paint fragment: system drag events on [contentContainer],
 * clip classification (images / text / other), attachment insert via [handleParseOverlayPaint],
 * and text insert into the canvas via [handleOverlayPaintText].
 */
class HandPaintDragHelper(
    private val fragment: HandPaintNoteFragment,
    private val paintView: () -> PaintView?,
    private val contentContainer: () -> View?,
) {
    private val insertBatchImageUtils by lazy { InsertBatchAttachmentHelper() }
    /**
     * Read and cleared by release, which holds the set's own lock while iterating.
     */
    private val ownedPendingIds = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Permissions from the most recent drop; kept so release can free them once the URIs are no
     * longer needed.
     */
    private var dropPermissions: DragAndDropPermissions? = null
    /**
     * Kept separately so release detaches the listener from the view that actually got it, even if
     * contentContainer later returns another view or null.
     */
    private var registeredContainer: View? = null

    fun dealSystemDragEvent() {
        // If the container is not available yet, nothing is registered; the caller must call again
        // once the view exists.
        val c = contentContainer.invoke() ?: return
        registeredContainer = c
        c.setOnDragListener(dragListener)
    }

    fun release() {
        registeredContainer?.setOnDragListener(null)
        registeredContainer = null
        dropPermissions?.release()
        dropPermissions = null
        // Iterating a synchronizedSet is not atomic by itself, so the loop and the clear share one
        // lock against concurrent adds.
        synchronized(ownedPendingIds) {
            ownedPendingIds.forEach { PaintNoteWithAttachmentsCleaner.removePendingInsert(it) }
            ownedPendingIds.clear()
        }
    }

    private val dragListener =
        View.OnDragListener { v, event ->
            when (event.action) {
                // Only enter and exit are reported; the broadcast carries 1 on exit and 0 on
                // enter.
                DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DRAG_EXITED -> {
                    NoteLoggers.untitledLogger.debug(TAG, "dealSystemDragEvent action=${event.action}")
                    sendSysDragBroadcast(v, event.action)
                }

                DragEvent.ACTION_DROP -> {
                    NoteLoggers.untitledLogger.debug(TAG, "dealSystemDragEvent ACTION_DROP x=${event.x} y=${event.y}")
                    val classification = classifyDragClipData(event, event.clipData)
                    when {
                        // One unsupported item rejects the whole drop, including any images or
                        // text that came with it.
                        classification.otherItems.isNotEmpty() -> {
                            ToastUtils2.showToastWithRes(MyApplication.getAppContext(), 0, R.string.paint_support_prompt)
                            NoteLoggers.untitledLogger.debug(TAG, "Drag attach to Paint have other attach type")
                        }

                        classification.imageItems.isNotEmpty() || classification.textItems.isNotEmpty() -> {
                            handleParseOverlayPaint(classification, event)
                        }
                    }
                }
            }
            // Returning true for every action, including DRAG_STARTED, keeps this view receiving
            // the rest of the drag's events.
            true
        }

    private data class DragClipClassification(
        val imageItems: List<Pair<ClipData.Item, MediaFileInfo>>,
        val textItems: List<ClipData.Item>,
        val otherItems: List<ClipData.Item>,
    )

    /**
     * Example: a clip with a plain-text item, an image URI and a PDF URI yields one text item, one
     * image and one other item. The drop is then rejected by the toast branch.
     */
    private fun classifyDragClipData(
        dragEvent: DragEvent,
        clipData: ClipData?,
    ): DragClipClassification {
        /**
         * Requested before any URI is queried so content from the source app can be read.
         */
        requestDragAndDropPermissions(dragEvent)
        val imageItems = mutableListOf<Pair<ClipData.Item, MediaFileInfo>>()
        val textItems = mutableListOf<ClipData.Item>()
        val otherItems = mutableListOf<ClipData.Item>()
        clipData?.let { clip ->
            repeat(clip.itemCount) { i ->
                val item = clip.getItemAt(i) ?: return@repeat
                val uri = item.uri
                // Any item without a URI counts as text, even when its text is empty;
                // handleOverlayPaintText later skips empty text.
                if (uri == null) {
                    textItems.add(item)
                } else {
                    val type = MediaFileUtils.queryMediaFileInfo(MyApplication.getAppContext(), uri)
                    // A URI whose media info cannot be resolved (null) falls into otherItems.
                    if (type?.isImage() == true) {
                        imageItems.add(item to type)
                    } else {
                        otherItems.add(item)
                    }
                }
            }
        }
        return DragClipClassification(imageItems, textItems, otherItems)
    }

    private fun requestDragAndDropPermissions(dragEvent: DragEvent) =
        run {
            dropPermissions = fragment.activity?.requestDragAndDropPermissions(dragEvent)
            NoteLoggers.untitledLogger.debug(TAG, "dropPermissions=$dropPermissions")
            dropPermissions != null
        }

    internal fun handleOverlayPaintText(
        item: ClipData.Item,
        positionInfo: PointF,
    ) {
        // If the paint view is gone or detached from its window, the text is dropped without
        // logging.
        val paintViewNonNull = paintView.invoke()?.takeIf { it.isAttachedToWindow } ?: return
        val text = item.text
        if (text.isNullOrEmpty()) return
        NoteLoggers.untitledLogger.debug(TAG, "handleOverlayPaintText positionInfo is x=${positionInfo.x} y=${positionInfo.y}")
        paintViewNonNull.insertText(
            item.text.toString(),
            positionInfo,
            object : TextOperationCallback {
                override fun onFailure(error: TextOperationError) {
                    NoteLoggers.untitledLogger.debug(TAG, "insert text to paint failed ${error.msg}")
                }

                override fun onSuccess() {
                    NoteLoggers.untitledLogger.debug(TAG, "insert text to paint success")
                }
            },
        )
    }

    private fun handleParseOverlayPaint(
        classification: DragClipClassification,
        dragEvent: DragEvent,
    ) {
        // The same drop point, taken in the container's event coordinates, is used for both images
        // and text.
        val dropPoint = PointF(dragEvent.x, dragEvent.y)

        val images = classification.imageItems.map { it.second }.toMutableList()
        val textItems = classification.textItems

        // Only the y coordinate picks the page; the work waits for the page-activation callback.
        fragment.activatePageAtDropPoint(dropPoint.y) {
            // The callback may run after the fragment has been detached, so its state is checked
            // again here.
            if (!fragment.isAdded || fragment.view == null) return@activatePageAtDropPoint
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                // The coroutine can start later than the callback, so the fragment is checked once
                // more.
                if (!fragment.isAdded || fragment.context == null) return@launch
                HandPaintActionHandleResultUtil.handleListResult(
                    fragment,
                    images,
                    HandPaintActionHelper.ResultAction.DRAG_IMG,
                    dropPoint,
                )
                // Text is inserted only after handleListResult returns, within the same coroutine.
                textItems.forEach { item ->
                    handleOverlayPaintText(item, dropPoint)
                }
            }
        }
    }

    private fun sendSysDragBroadcast(
        v: View,
        action: Int,
    ) {
        // 1 while the drag has left the container, 0 otherwise
        val badgeStatus = if (action == DragEvent.ACTION_DRAG_EXITED) 1 else 0
        val intent =
            Intent("com.oplus.view.DRAGBADGE").apply {
                putExtra("badge_status", badgeStatus)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        // Sent from the container's context on every enter and exit.
        v.context.sendBroadcast(intent)
    }

    companion object {
        private const val TAG = "HandPaintDragHelper"
    }
}
