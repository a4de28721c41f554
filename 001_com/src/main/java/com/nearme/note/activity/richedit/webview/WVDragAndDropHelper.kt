/*
 * Runs drag and drop for the web-view rich note editor, in both directions. Outgoing drags of
 * attachments, horizontal rules and blocks start through startDragAttach or startDragBlock. These
 * build clip data, a shadow and a system badge, and record the drag type, start position, JS type
 * and attachment id in fields. Incoming drag events arrive in onDrag. That method sends pointer
 * positions to the web-view bridge in dp, shifted up by DRAG_CURSOR_OFFSET, and drives edge
 * auto-scroll through the handler. On drop it either moves content inside the note or imports the
 * clip as text, media, paint overlay or pasted HTML. ACTION_DRAG_ENDED clears the recorded fields,
 * and a text drag defers onGlobalDragStart until ACTION_DRAG_STARTED.
 */
package com.nearme.note.activity.richedit.webview

import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.core.view.isVisible
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.past.data.ClipBoardPastInfoResult
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.ClipDataParseCallback
import com.nearme.note.activity.richedit.PaintNoteStatisticsHelper
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.getCardCount
import com.nearme.note.activity.richedit.entity.getPicCount
import com.nearme.note.drag.DragClipDataHelper
import com.nearme.note.drag.DragDropShadowHelper
import com.nearme.note.drag.shadow.NoteCommonDragShadow
import com.nearme.note.external.result.impl.DragImageResultHandler
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.filesDirAbsolutePath
import com.nearme.note.util.ifIsActivity
import com.nearme.note.activity.edit.SwitchFunction
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.NoteFileProvider
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.utils.MediaFileUtils
import com.oplus.note.utils.SysDragManager
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.view.floatingmenu.BaseFloatingMenu
import com.oplus.note.view.floatingmenu.FloatingMenuItem
import com.oplus.note.view.floatingmenu.NoteFloatingToolbarManager
import com.oplus.notes.webview.container.api.BlockClipData
import com.oplus.notes.webview.container.api.NodeRect
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webviewcoverpaint.data.CaptureResult
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.widget.PopupWindow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Serves as the drag listener of the editor view and as the click listener of the floating bubble
 * menu it opens. The fragment supplies the editor, adapter, view model and paint view. Calls
 * through the nullable dragCallback and webViewContainer are skipped when they are absent.
 */
class WVDragAndDropHelper(
    internal val fragment: WVNoteViewEditFragment,
    private val dragCallback: WVDragCallback? = null,
    private val webViewContainer: NoteWebViewBridge? = null
) : View.OnDragListener, BaseFloatingMenu.OnItemClickListener<FloatingMenuItem> {

    companion object {

        private const val TAG = "WVDragAndDropHelper"

        /** The web view moved the dragged node (WVDragAndDropFunction kind 0): the doodle and skin layers follow. */
        @JvmStatic
        fun onAttachmentMoved(helper: WVDragAndDropHelper, result: String?): Any {
            // Realigns the overlay layers before the statistic is recorded, so the overlays match
            // the node's new place in the web view.
            helper.fragment.correctingDoodleAndSkinView()
            StatisticsUtils.setEventCallSummaryAudioMove(MyApplication.getAppContext())
            // Unit is returned so the function gives a non-null value to callers that expect Any.
            return Unit
        }

        /**
         * The dropped clip read as the note's HTML (PasteInfoFunction 3): it is pasted, and what
         * could not come in is told.
         */
        @JvmStatic
        fun onClipBoardPastInfoResult(helper: WVDragAndDropHelper, pastDataInfoResult: ClipBoardPastInfoResult): Any {
            // The paste goes in first, so the note receives the supported content even when the
            // dialogs below then report items that could not be imported.
            helper.webViewContainer?.pasteContent(pastDataInfoResult.pastResult, null)
            helper.webViewContainer?.getContentWidth(null)
            // The dialog stays hidden when the valid count is 0 or the selection is in a table.
            helper.showDragDropUnSupportDialog(pastDataInfoResult.unSupportTypeList.size, pastDataInfoResult.limitPast, pastDataInfoResult.totalValidCount, pastDataInfoResult.selectionInTable)
            helper.handleDragUnSupportMonitor(pastDataInfoResult.unSupportTypeList, pastDataInfoResult.textItemCount, pastDataInfoResult.selectionInTable)
            // Any positive count shows the attachment-restriction toast, formatted with the number
            // 200.
            if (pastDataInfoResult.maxLimitAttachCount > 0) {
                ToastUtils2.showToastText(MyApplication.getAppContext(), 0, MyApplication.getAppContext().getString(R.string.insert_attachment_restriction, 200))
            }
            return Unit
        }

        /**
         * The drop's window check (edit.SwitchFunction's last kind): whether the activity runs in a zoom window,
         * which a drop from outside is counted under.
         */
        @JvmStatic
        fun isDragAllowedInActivity(activity: Activity): Boolean = OplusZoomWindowManagerProxy.isInZoomWindowState(activity)

        /**
         * View-type numbers shared with the web view and the adapter. getDataType and
         * getDataAndAttachmentType map them to Data.type values and attachment types.
         */
        const val VIEW_TYPE_UNKNOWN = -1

        const val VIEW_TYPE_TITLE = 0

        const val VIEW_TYPE_HINT_TEXT = 1

        const val VIEW_TYPE_TEXT = 2

        const val VIEW_TYPE_IMAGE = 3

        const val VIEW_TYPE_VOICE = 4

        /**
         * These two drag types sit in the same numbering as the view types. moveAttachmentItem
         * treats them, together with external audio and the two card types, as not movable into
         * another note.
         */
        const val DRAG_TYPE_SPEECH_AUDIO = 9

        const val DRAG_TYPE_RECORD = 10

        const val VIEW_TYPE_CARD = 6

        const val VIEW_TYPE_HINT = 7

        const val VIEW_TYPE_SUMMARY = 8

        const val VIEW_TYPE_SCHEDULE_CARD = 13

        const val VIEW_TYPE_FILE = 15

        const val VIEW_TYPE_VIDEO = 16

        const val VIEW_TYPE_EXTERNAL_AUDIO = 17

        const val VIEW_TYPE_HR = 18

        /**
         * Subtracted from every dp y coordinate sent to the web view. Example at density 3:
         * event.y 600 px becomes 200 dp, then 184.
         */
        const val DRAG_CURSOR_OFFSET = 16

        /**
         * Matched with contains in recordImageSize, so any MIME type holding this word counts,
         * such as "image/png".
         */
        const val MIME_TYPE = "image"

        /**
         * Clip label for horizontal-rule drags, which carry the captured element's data as plain
         * text.
         */
        private const val LABEL_HR = "notes_hr"

        /**
         * Thresholds in dp, multiplied by density in ACTION_DRAG_LOCATION. At density 3 a new
         * range query needs a 30 px horizontal or 60 px vertical move.
         */
        private const val DRAG_LOCATION_THRESHOLD_X_DP = 10f

        private const val DRAG_LOCATION_THRESHOLD_Y_DP = 20f

        const val VIEW_TYPE_SELECT_TABLE = 99

        /**
         * Set as dragViewType only after startDragBlock succeeds. On an in-app drop it selects the
         * moveBlock path.
         */
        const val VIEW_TYPE_BLOCK = 100

        /**
         * Height in dp of the top and bottom bands that start auto-scroll, multiplied by density.
         * At density 2 each band is 100 px.
         */
        const val SCROLL_UP_THRESHOLD = 50
        const val DISTANCES_MIN_SCROLL_BY = 20

        const val SCROLL_INTERVAL = 5
        const val DRAG_INTERVAL = 10L
        const val VIEW_TYPE_CARD_LOADING = 11
        const val VIEW_TYPE_CONTACT_CARD = 12

        /**
         * Maps attachment-like view types to data type 2 and cards (6) to 4. Every other view type
         * gives 0. For example, 15 returns 2 and 2 returns 0.
         */
        fun getDataType(viewType: Int): Int {
            var dataType = 0
            when (viewType) {
                3, 4, 9, 10, 12, 13, 15, 16, 17 -> dataType = 2
                6 -> dataType = 4
            }
            return dataType
        }

        /**
         * Returns the Data item the drag refers to and its attachment type. Card drags match on
         * card.item_id. Horizontal-rule drags take the first item of data type 2 whatever its id.
         * All others must match both the data type and the attachment id. The Data is null when
         * nothing matches, and the attachment type is returned either way.
         */
        fun getDataAndAttachmentType(note: RichData, viewType: Int, attachId: String): Pair<Data?, Int> {
            var dataType = 2
            var attachType = 0
            // View type 3 skips the whole chain and keeps data type 2 with attachment type 0.
            if (viewType != 3) {
                if (viewType == 6) {
                    dataType = 4
                    attachType = 4
                } else if (viewType != 9) {
                    if (viewType != 10) {
                        if (viewType != 12) {
                            if (viewType != 13) {
                                // Each listed type keeps data type 2 and gets its own attachment
                                // type. An unlisted type reaches else, which copies attachType,
                                // still 0 there, into dataType. So view type 2 gives (0, 0), and
                                // no item of type 2 can match it.
                                when (viewType) {
                                    15 -> attachType = 10
                                    16 -> attachType = 13
                                    17 -> attachType = 14
                                    18 -> attachType = 15
                                    else -> dataType = attachType
                                }
                            } else {
                                attachType = 8
                            }
                        } else {
                            attachType = 7
                        }
                    } else {
                        attachType = 2
                    }
                } else {
                    // Voice items get attachment type 11 when RichData flags them as identity
                    // voice among the sub-attachments, otherwise 5.
                    if (RichData.isIdentityVoiceItem(attachId, note.subAttachments)) {
                        attachType = 11
                    } else {
                        attachType = 5
                    }
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getAttachmentType,viewType=" + viewType + ",dataType=" + dataType + ",attachType=" + attachType + ",attachId=" + attachId)
            var dragData: Data? = null
            // Stops at the first match, so with duplicate ids or several rules the earliest web
            // item wins.
            for (data in note.webItems) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getAttachmentType,data=${data.type}")
                if (dataType == 4) {
                    if (data.card?.item_id == attachId) {
                        dragData = data
                        break
                    }
                } else if (viewType == 18) {
                    if (data.type == dataType) {
                        dragData = data
                        break
                    }
                } else if (data.type == dataType && data.attachment?.attachmentId == attachId) {
                    dragData = data
                    break
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getAttachmentType,data=" + dragData)
            return Pair(dragData, attachType)
        }
    }


    /**
     * Visible editor height, read at each ACTION_DRAG_STARTED. The bottom scroll band is measured
     * up from it, and it stays 0 until the first drag starts.
     */
    private var editorValidHeight: Int
    /**
     * JS type of the dragged node. Set only by a successful startDragAttach, and needed by
     * moveAttachmentItem for insertPair.
     */
    private var dragTypeJs: String? = null
    /**
     * Start position of a drag begun here. When it is null, moveAttachmentItem treats the drop as
     * coming from another note.
     */
    private var dragInitPosition: Int? = null
    private var dragAttachId: String? = null
    /**
     * Mirrored into the handler's nextScrollUp and nextScrollDown, so one message per direction is
     * queued while the pointer stays in a band.
     */
    private var isScrollUping: Boolean = false
    private var isScrollDowning: Boolean = false
    /**
     * Position of the previous location event. dy against preY decides whether the pointer moves
     * toward a band.
     */
    private var preX = 0f
    private var preY = 0f
    /**
     * Local state of the last drag reported by showDragResult, so each failed drag shows its toast
     * only once.
     */
    private var lastLocalState: Any? = null
    /**
     * Refreshed at each drag start and used for every px-to-dp conversion and threshold.
     */
    private var density: Float
    /**
     * Passed on drop to moveAttachmentItem, which only logs it.
     */
    var newPosition: Int = 0
    /**
     * Built on the recycler view. Message 1 is sent for the top band and message 2 for the bottom
     * band, and stopScroll removes all of them.
     */
    private val handler: MyHandler = MyHandler(fragment.mRichRecyclerView)
    /**
     * Refreshed on every drag event before dispatch, and read on a drop from outside for
     * statistics.
     */
    internal var mIsInMultiWindowMode = false

    /**
     * -1 means no drag recorded. It is set by the start methods and reset in ACTION_DRAG_ENDED.
     */
    private var dragViewType: Int = -1
    var isSelectionEmpty: Boolean = true
    /**
     * Set from outside this helper. isSelectionInTitle is handed to moveAttachmentItem.
     * isSelectionInTable sends non-text drops to dropUnsupportedDataInTable, zeroes the image
     * count and is passed to the paste manager.
     */
    var isSelectionInTitle = false
    var isSelectionInTable = false
    /**
     * True between startDragText and the next ACTION_DRAG_STARTED. Every other start path and
     * ACTION_DRAG_ENDED clear it.
     */
    private var pendingTextDragStartCallback: Boolean = false

    val currentDragType: Int
        get() = this.dragViewType

    /**
     * Position of the last range query. It is kept apart from preX and preY because it moves only
     * when a threshold is crossed.
     */
    private var lastNotifyX: kotlin.Float = 0f
    private var lastNotifyY: kotlin.Float = 0f

    init {
        // Density is read at construction so conversions work before the first drag starts.
        this.density = UiHelper.getDensity()
        this.editorValidHeight = 0
    }

    /**
     * Null arguments return false. So does any exception from doOnDrag, which is logged. On
     * ACTION_DRAG_STARTED, returning false means the view gets no more events for that drag.
     */
    override fun onDrag(v: View?, event: DragEvent?): Boolean {
        if (v == null || event == null) {
            return false
        }
        // 捕获所有异常 避免崩溃
        return runCatching { doOnDrag(v, event) }.onFailure {
            NoteLoggers.untitledLogger.e(TAG, "onDrag onFailure", it)
        }.getOrNull() ?: false

    }

    /**
     * Handles one drag event. Three guards come first: the adapter's callback forbids dragging,
     * the note is recycled, or split screen is disabled. Each guard returns true for every action
     * except ACTION_DRAG_ENDED, so the view stays subscribed to the drag but does nothing with it.
     */
    private fun doOnDrag(v: View, event: DragEvent): Boolean {
        fragment.mAdapter?.dragCallback?.takeIf { !it.canDrag() }?.let {
            return event.action != DragEvent.ACTION_DRAG_ENDED
        }
        val recycledNote = fragment.isRecycledNote
        if (recycledNote) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isRecycledNote  is  $recycledNote")
            fragment.mAdapter?.dragCallback?.doDragIntercept()
            return event.action != DragEvent.ACTION_DRAG_ENDED
        }
        if (fragment.mSplitScreenHelper.mDisableWhenSplitScreen) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isDisableWhenSplitScreen  is true")
            return event.action != DragEvent.ACTION_DRAG_ENDED
        }
        // Read on every event because the window mode can change while a drag is in progress.
        mIsInMultiWindowMode = fragment.isInMultiWindowMode()
        val action = event.action
        val clipData = event.clipData
        when (action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_DRAG_STARTED")
                fragment.isOnDragging = true
                fragment.mAdapter?.clipExitLister?.onClipExit()
                // Density and height are re-read per drag, so later conversions use the values
                // current at this drag.
                density = UiHelper.getDensity()
                editorValidHeight = fragment.mRichEditor?.getEditorVisibleHeight() ?: 0
                preX = event.x
                preY = event.y
                lastNotifyX = event.x
                lastNotifyY = event.y
                // Example at density 3 with the pointer at (300, 600) px: the table cell call gets
                // (100, 184).
                webViewContainer?.setTableCell((event.x / density).roundToInt(), (event.y / density).roundToInt() - DRAG_CURSOR_OFFSET, null)
                // 文本拖拽（dragViewType == 2）在 ACTION_DRAG_STARTED 时才回调 onGlobalDragStart
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_DRAG_STARTED detail: dragViewType=${this.dragViewType}, pendingTextDragStartCallback=${pendingTextDragStartCallback}, zoomWindow=${fragment.mRichEditor?.isZoomWindow}, recyclerHasFocus=${fragment.mRichRecyclerView?.hasFocus()}")
                // The deferred callback fires here at most once, because the flag is cleared
                // before the call.
                if (dragViewType == VIEW_TYPE_TEXT && pendingTextDragStartCallback) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_DRAG_STARTED dispatch pending text drag start callback")
                    pendingTextDragStartCallback = false
                    dragCallback?.onGlobalDragStart(dragViewType)
                }
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_DRAG_ENTERED initPosition=$dragInitPosition, dragViewType=$dragViewType")
                // Text drags enter with false and send no badge broadcast. Other drags get the
                // default enter call and a broadcast.
                if (dragViewType == VIEW_TYPE_TEXT) {
                    dragCallback?.onGlobalDragEnter(false)
                } else {
                    dragCallback?.onGlobalDragEnter()
                    sendSysDragBroadcast(v, action)
                }
                // Same dp conversion as at drag start. The range-query anchor is reset to the
                // entry point.
                webViewContainer?.dragEnter((event.x / density).roundToInt(), (event.y / density).roundToInt() - DRAG_CURSOR_OFFSET, null)
                preX = event.x
                preY = event.y
                lastNotifyX = event.x
                lastNotifyY = event.y
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                val x = event.x
                val y = event.y
                val disX = abs(x - lastNotifyX)
                val disY = abs(y - lastNotifyY)
                // The range query fires when either axis passes its threshold. At density 3, a 35
                // px horizontal move with 10 px vertical triggers it, while 20 px and 50 px do
                // not.
                val totalDisplacement = disX >= DRAG_LOCATION_THRESHOLD_X_DP * density || disY >= DRAG_LOCATION_THRESHOLD_Y_DP * density

                if (totalDisplacement) {
                    val editLocationX = (x / density).roundToInt()
                    val editLocationY = (y / density).roundToInt() - DRAG_CURSOR_OFFSET

                    webViewContainer?.getRangeResult(editLocationX, editLocationY, null)
                    lastNotifyX = x
                    lastNotifyY = y
                }

                // dy is taken before preY is overwritten. Otherwise it would always be zero.
                val dy = y - preY
                preX = x
                preY = y


                // Top band: 0 ≤ y < 50 × density with the pointer still or moving up. Downward
                // scrolling is cancelled, and message 1 is sent only when upward scrolling is not
                // already on, so repeated location events queue no duplicates.
                if (event.y < SCROLL_UP_THRESHOLD * density && event.y >= 0 && dy <= 0) {
                    isScrollDowning = false
                    handler.nextScrollDown = isScrollDowning
                    handler.removeMessages(2)
                    if (!isScrollUping) {
                        isScrollUping = true
                        handler.nextScrollUp = isScrollUping
                        handler.sendEmptyMessage(1)
                    }
                } else if (event.y >= editorValidHeight - SCROLL_UP_THRESHOLD * density && dy >= 0) {
                    isScrollUping = false
                    handler.nextScrollUp = isScrollUping
                    handler.removeMessages(1)
                    if (!isScrollDowning) {
                        isScrollDowning = true
                        handler.nextScrollDown = isScrollDowning
                        handler.sendEmptyMessage(2)
                    }
                } else {
                    stopScroll()
                }
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                // Text drags send no badge broadcast on exit either, matching the enter branch.
                if (dragViewType != VIEW_TYPE_TEXT) {
                    sendSysDragBroadcast(v, action)
                }
            }
            DragEvent.ACTION_DROP -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_DROP")
                // A block-operation statistic is recorded for every drop.
                PaintNoteStatisticsHelper.onBlockOperation(v.context, 2)
                val dragAndDrop = DragClipDataHelper.mIsDragAndDrop
                // For drops not flagged as in-app, window mode 0 is recorded first. It is then
                // overwritten with 1 in multi-window mode, or with 2 when the activity predicate
                // holds. A null predicate result counts as false.
                if (!dragAndDrop) {
                    StatisticsUtils.setEventDragInWindowMode(0)
                    @Suppress("UNCHECKED_CAST")
                    val result: Boolean = v.context.ifIsActivity(SwitchFunction(2) as (Activity) -> Boolean) ?: false
                    if (mIsInMultiWindowMode) {
                        StatisticsUtils.setEventDragInWindowMode(1)
                    } else if (result) {
                        StatisticsUtils.setEventDragInWindowMode(2)
                    }
                }
                // In-app drops move content inside the note. Every path here ends with dropFinish
                // with false.
                if (dragAndDrop){
                    // 便签内移动
                    if (dragViewType == VIEW_TYPE_BLOCK) {
                        // Block data is read from the clip and moved from the recorded start
                        // position. Without a start position nothing moves, but dropFinish is
                        // still sent.
                        DragClipDataHelper.getBlockNoteDataFromClipData(clipData!!)?.let { data ->
                            dragInitPosition?.let {
                                webViewContainer?.moveBlock(data, it, null)
                            }
                        }
                        webViewContainer?.dropFinish(null, false)
                    } else {
                        val dragData = DragClipDataHelper.getDataFromClipData(clipData!!)
                        val oldPosition = dragInitPosition
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Initiate drag and drop inside sticky notes")
                        if (dragData == null) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "drag and drop clipData id null")
                        } else {
                            // Horizontal-rule drags carry a plain-text clip, so this check keeps
                            // them on the attachment path instead of the text insertion path.
                            val isHrData = dragViewType == VIEW_TYPE_HR
                            if (RichData.isTextType(dragData) && !isHrData) {
                                //文字类型
                                parseClipData(clipData, fragment.mAdapter, event)
                                webViewContainer?.dropFinish(null, false)
                            } else {
                                // Attachments dropped into a table are handed to the fragment
                                // instead of being moved.
                                if (isSelectionInTable) {
                                    fragment.dropUnsupportedDataInTable()
                                } else {
                                    moveAttachmentItem(oldPosition, newPosition, dragData, clipData, isSelectionInTitle, false)
                                }
                                webViewContainer?.dropFinish(null, false)
                            }
                        }
                    }
                } else {
                    // 跨便签/跨应用移动
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Drag and drop from global")
                    // dropFinish with true goes out before any parsing, whichever branch follows.
                    webViewContainer?.dropFinish(null, true)
                    if (dragViewType == VIEW_TYPE_TEXT) {
                        parseClipData(clipData, fragment.mAdapter, event)
                    } else if (fragment.mPaintView?.isVisible == true && checkDragEventInPaint(event)) {
                        val dragPaintClipInfo = getDragOverModeClipInfo(event, clipData!!)
                        // One unsupported item rejects the whole drop. For example, two images and
                        // one PDF show the prompt and insert nothing, while two images and some
                        // text go to the overlay.
                        if (dragPaintClipInfo.second.isNotEmpty()) {
                            ToastUtils2.showToastWithRes(MyApplication.getAppContext(), 0, R.string.paint_support_prompt)
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Drag attach to Paint have other attach type")
                        } else if (dragPaintClipInfo.first.isNotEmpty()) {
                            handleParseOverlayPaint(dragPaintClipInfo.first, event)
                        }
                    } else {
                        // Everything else goes through the paste manager, whose result returns
                        // through onClipBoardPastInfoResult.
                        handleDragDropClipData(event, clipData)
                    }
                }
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "DragEvent.ACTION_DRAG_ENDED: result=${event.result}, dragViewType=${dragViewType}, pendingTextDragStartCallback=${pendingTextDragStartCallback}"
                )
                // Cleanup runs in this order: stop scrolling, clear the pending flag and global
                // drag state, notify the web view and the callback, report failure, then reset the
                // recorded fields.
                stopScroll()
                // 清理pending状态
                pendingTextDragStartCallback = false
                DragClipDataHelper.setStateAndType(false, -1)
                webViewContainer?.dragEnd(null)
                dragCallback?.onGlobalDragEnd()
                // A false result means no target consumed the drop. showDragResult still needs
                // dragViewType, so it runs before the reset below.
                if (!event.result) {
                    showDragResult(event.localState)
                }
                dragInitPosition = null
                dragViewType = -1
                dragTypeJs = null
                dragAttachId = null
                fragment.isOnDragging = false
                // Only ACTION_DRAG_ENDED returns false. Every handled action falls through to
                // true.
                return false
            }
        }
        return true
    }

    /**
     * Inserts images and text onto the paint overlay at the drop point. Images are counted first
     * so the batch dialog can be shown. Each image is then passed to the handler, and text items
     * switch to the main thread for insertText. URI items that are not images are skipped.
     */
    private fun handleParseOverlayPaint(clipItemList: List<ClipData.Item>, event: DragEvent) {
        val positionInfo = PointF(event.x, event.y)
        val handler = DragImageResultHandler(fragment, positionInfo)
        // 耗时操作放到IO线程
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val overLayImageSize = getParseOverlayImageSize(clipItemList)
            fragment.insertBatchImageUtils.showBitchImageDialogIfNeed(fragment.context, overLayImageSize)
            var insertIndex = 0
            clipItemList.forEach {
                val uri = it.uri
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleParseOverlayPaint: uri=$uri")
                if (uri != null) {
                    val paperInfo = MediaFileUtils.queryMediaFileInfo(MyApplication.getAppContext(), uri)
                    // isImmediately becomes true for the last image. With 3 images, the indices
                    // are 0, 1 and 2, and only index 2 gives 2 ≥ 2. The index rises only for
                    // images, so text items do not shift it.
                    val isImmediately = insertIndex >= overLayImageSize - 1
                    if (paperInfo != null && paperInfo.isImage()){
                        handler.handleResult(paperInfo, false, false, isImmediately)
                        insertIndex++
                    } else {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleParseOverlayPaint file type is not exit")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        handleOverlayPaintText(it, positionInfo)
                    }
                }
            }
            fragment.insertBatchImageUtils.dismissBitchImageDialogIfNeed(overLayImageSize)
        }
    }

    @VisibleForTesting
    fun handleOverlayPaintText(it: ClipData.Item, positionInfo: PointF) {
        // Returns when the paint view exists but is detached. When there is no paint view, the
        // safe call below does nothing.
        if (fragment.mPaintView != null && fragment.mPaintView?.isAttachedToWindow == false) {
            return
        }
        if (it.text.isEmpty()) {
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleOverlayPaintText positionInfo is x=${positionInfo.x} y=${positionInfo.y}")
        fragment.mPaintView?.insertText(it.text.toString(), positionInfo, WVDragAndDropHelperOverlayCallback())
    }

    /**
     * Horizontal rules pass without an id. Every other type needs a known view type and a
     * non-empty id, so (3, "") fails.
     */
    private fun isSupportDrag(dragViewType: Int, attachId: String): Boolean {
        if (dragViewType == VIEW_TYPE_HR) {
            return true
        }
        if (dragViewType != VIEW_TYPE_UNKNOWN && attachId.isNotEmpty()) {
            return true
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isSupportDrag: viewType:$dragViewType or id:$attachId invalid")
        return false
    }

    @RequiresApi(33)
    fun startDragAttach(
        view: View,
        type: String,
        dragViewType: Int,
        dragAttachId: String,
        attachUrl: String,
        dragPosition: Int,
        dragRect: NodeRect,
        richData: RichData,
        parentScale: Float = 1f,
        bgColor: Int? = null,
        capturedElement: String? = null,
        needVibrate: Boolean,
        sysDragManager: SysDragManager,
        scope: CoroutineScope,
        imageType: Int,
        dragResult: ((Boolean) -> Unit)? = null,
    ) {
        // Clears any text drag that never started, so its deferred callback cannot fire for this
        // drag.
        pendingTextDragStartCallback = false
        if (!isSupportDrag(dragViewType, dragAttachId)) {
            dragResult?.invoke(false)
            return
        }
        val data = getDataAndAttachmentType(richData, dragViewType, dragAttachId)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startDrag: richData=$richData, data is $data capturedElement=${capturedElement}")
        var dragData = data.first
        // A card missing from the note data is rebuilt as an empty Data of type 4 whose card holds
        // only the URL.
        if (dragData == null && dragViewType == VIEW_TYPE_CARD) {
            NoteLoggers.untitledLogger.e(TAG, "startDragAttach, dragData == null && dragViewType == VIEW_TYPE_CARD re-new data by attachUrl")
            dragData = Data.emptyInstance()
            dragData.type = 4
            dragData.card = PageResult(url = attachUrl.orEmpty())
        }
        if (dragData == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startDrag: dragData is null")
            dragResult?.invoke(false)
            return
        }
        // The captured element is parsed as a JSON list of CaptureResult, and the first entry's
        // data becomes the clip text. An empty list yields no clip, and the drag is refused.
        val clipData = if (dragViewType == VIEW_TYPE_HR) {
            val captureResults: List<CaptureResult> =
                Gson().fromJson(capturedElement, object : TypeToken<List<CaptureResult>>() {}.type)
            if (captureResults.isNotEmpty()) {
                ClipData.newPlainText(LABEL_HR, captureResults[0].data)
            } else {
                null
            }
        } else {
            DragClipDataHelper.getClipDataFromData(
                view.context,
                dragData,
                richData,
                dragViewType
            )
        }
        if (clipData == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startDrag: clipData is null")
            dragResult?.invoke(false)
            return
        }
        var flags = 0
        flags = flags or View.DRAG_FLAG_GLOBAL_URI_READ
        flags = flags or View.DRAG_FLAG_GLOBAL_URI_WRITE
        flags = flags or View.DRAG_FLAG_GLOBAL_PERSISTABLE_URI_PERMISSION

        // Contact and schedule cards leave out DRAG_FLAG_GLOBAL, so their drags cannot leave the
        // app window. showDragResult gives these two types their own toast.
        if (dragViewType == VIEW_TYPE_CONTACT_CARD || dragViewType == VIEW_TYPE_SCHEDULE_CARD) {
            flags = flags or View.DRAG_FLAG_OPAQUE
        } else {
            flags = flags or View.DRAG_FLAG_GLOBAL
            flags = flags or View.DRAG_FLAG_OPAQUE
        }

        // A preview file is looked up only when no captured element is given. It exists only for
        // images and videos.
        val mediaFilePath =
            if (capturedElement != null && capturedElement.isNotEmpty()) {
                null
            } else {
                getPreviewAbsolutePathByAttachmentId(
                    view.context, dragAttachId, richData.noteGuid, dragViewType
                )
            }
        val dragShadow = DragDropShadowHelper.getLocationDropShadow(
            view,
            dragViewType,
            parentScale,
            bgColor,
            mediaFilePath,
            dragRect.convertNodeRect2Rect(UiHelper.getDensity()),
            capturedElement,
            imageType
        )

        if (needVibrate) {
            view.performHapticFeedback(303, 0)
        }
        // Each drag gets a fresh Any as local state. showDragResult compares it against
        // lastLocalState to report a failure only once per drag.
        if (view.startDragAndDrop(clipData, dragShadow, Any(), flags)) {
            // The drag fields are recorded only after the system accepted the drag, so a refused
            // drag leaves the previous state in place.
            dragTypeJs = type
            this.dragAttachId = dragAttachId
            this.dragViewType = dragViewType
            dragInitPosition = dragPosition
            dragResult?.invoke(true)
            DragClipDataHelper.setStateAndType(true, dragViewType)
            dragCallback?.onGlobalDragStart(dragViewType)

            // The badge is drawn with a count of 1, offset horizontally by the shadow width and
            // vertically by the dp_9 dimension.
            val badgeOffsetX = getWVSysDragBadgeOffsetX(dragShadow, view.context)
            val badgeOffsetY = UiHelper.dp2px(view.context.resources.getDimension(R.dimen.dp_9), UiHelper.getDensity())
            sysDragManager.updateDragBadge(view, dragShadow, 1, badgeOffsetX, badgeOffsetY, 0)
            sysDragManager.registerSysDragReceiver()
        } else {
            dragResult?.invoke(false)
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "startDrag: error")
        }
    }


    /**
     * Stores the node's id, URL, type and paste flag in the fragment's UI helper, where
     * onMenuItemClick later acts on them. The menu is shown in a post on the anchor view.
     * Coordinates and the anchor rectangle are converted from dp to px, and nothing is shown when
     * the manager instance is null.
     */
    fun showBubbleMenu(
        activity: FragmentActivity?,
        anchorView: View,
        outerHTML: String,
        attachId: String,
        attachUrl: String,
        viewType: Int,
        nodeRect: NodeRect,
        x: Float,
        y: Float,
        toolbarType: NoteFloatingToolbarManager.TYPE,
        pastOk: Boolean = true,
        dismissListener: PopupWindow.OnDismissListener? = null,
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showBubbleMenu: attachId=$attachId, type:$viewType, rect:${nodeRect}")
        fragment.mUiHelper.attachId = attachId
        fragment.mUiHelper.attachUrl = attachUrl
        fragment.mUiHelper.viewType = viewType
        fragment.mUiHelper.pastOk = pastOk
        anchorView.post {
            val floatingMenuHelper = NoteFloatingToolbarManager.getInstance(activity)
            if (floatingMenuHelper != null) {
                floatingMenuHelper.isNonTableMenu = toolbarType != NoteFloatingToolbarManager.TYPE.TABLE
                floatingMenuHelper.startX = x * UiHelper.getDensity()
                floatingMenuHelper.startY = y * UiHelper.getDensity()
                floatingMenuHelper.anchorBounds = nodeRect.convertNodeRect2Rect(UiHelper.getDensity())
                floatingMenuHelper.show(
                    anchorView,
                    toolbarType,
                    fragment.mStatusBarHeight,
                    this,
                    outerHTML,
                    dismissListener,
                    pastOk
                )
            }
        }
    }


    /**
     * Marks an image drag without any start callback and clears a pending text start.
     */
    fun startDragImage() {
        pendingTextDragStartCallback = false
        dragViewType = VIEW_TYPE_IMAGE
    }

    /**
     * 启动文本拖拽：先记录拖拽类型，等到 ACTION_DRAG_STARTED 时再回调 onGlobalDragStart()
     */
    fun startDragText() {
        dragViewType = VIEW_TYPE_TEXT
        // 标记需要在 ACTION_DRAG_STARTED 时调用 onGlobalDragStart
        pendingTextDragStartCallback = true
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startDragText: wait for ACTION_DRAG_STARTED before entering drag mode, zoomWindow=${fragment.mRichEditor?.isZoomWindow}, recyclerHasFocus=${fragment.mRichRecyclerView?.hasFocus()}")
    }

    /**
     * 取消一个尚未进入 ACTION_DRAG_STARTED 的文本拖拽，清掉 pending 状态。
     */
    fun cancelPendingTextDragStart() {
        if (!pendingTextDragStartCallback) {
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cancelPendingTextDragStart: dragViewType=$dragViewType")
        pendingTextDragStartCallback = false
        // The type is reset only while it still says text, so a type set by another start path is
        // kept.
        if (dragViewType == VIEW_TYPE_TEXT) {
            dragViewType = -1
        }
    }

    @RequiresApi(33)
    fun startDragBlock(
        view: View,
        dragPosition: Int,
        dragRect: NodeRect,
        richData: RichData,
        blockClipData: BlockClipData,
        dragBlockNumber: Int,
        parentScale: Float = 1f,
        bgColor: Int? = null,
        capturedElement: String? = null,
        needVibrate: Boolean,
        sysDragManager: SysDragManager,
        dragResult: ((Boolean) -> Unit)? = null,
    ) {
        // Builds a clip from the block's HTML, plain text and attachment files, then starts a
        // global drag. An empty HTML text refuses the drag before anything else runs.
        pendingTextDragStartCallback = false
        val noteHtml = blockClipData.htmlText
        if (noteHtml.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startDrag: clipData is null")
            dragResult?.invoke(false)
            return
        }

        val plainText = if (!blockClipData.plainText.isNullOrEmpty()) blockClipData.plainText!! else ""
        // 对附件文件进行补录
        val recordFiles = blockClipData.attachFileList?.filter { it.attachType == "record" } ?: ArrayList()
        recordFiles.forEach {
            DragClipDataHelper.getDragBlockRecordUriPath(
                view.context,
                richData,
                it.attachId
            )?.apply {
                it.src = this
            }
        }
        // Keeps sources that are non-empty and exist. Content URIs always count as existing, and
        // other paths are resolved under filesDir.
        val fileList = blockClipData.attachFileList
            ?.filter { it.src.isNotEmpty() and checkFileExit(view.context, it.src) }
            ?.map { it.src } ?: ArrayList()

        var clipData: ClipData? = null
        // Attachments only: the first file becomes the first clip item through newUri, the others
        // follow, and a last item holds empty text with the HTML. Two files give three items. With
        // text, the HTML clip comes first and each file follows as a URI item.
        if (plainText.isEmpty() && fileList.isNotEmpty()) {
            // 有附件
            for ((index, uri) in fileList.withIndex()) {
                if (index == 0) {
                    //第一个附件是第一位快照
                    clipData = ClipData.newUri(
                        view.context.contentResolver,
                        "notes_block",
                        getAttachClipUrl(view.context, uri)
                    )
                } else {
                    //其它附件是后续快照
                    clipData?.addItem(ClipData.Item(getAttachClipUrl(view.context, uri)))
                }
            }
            clipData?.addItem(ClipData.Item("", blockClipData.htmlText))
        } else {
            // 有文字
            clipData = ClipData.newHtmlText("notes_block", plainText, blockClipData.htmlText)
            for (uri in fileList) {
                clipData!!.addItem(ClipData.Item(getAttachClipUrl(view.context, uri)))
            }
        }
        if (clipData == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startDrag: clipData is null")
            dragResult?.invoke(false)
            return
        }

        val dragShadow = DragDropShadowHelper.getBlockDropShadow(
            view,
            dragBlockNumber,
            parentScale,
            bgColor,
            dragRect.convertNodeRect2Rect(UiHelper.getDensity()),
            capturedElement
        )
        // Block drags are always global, unlike card drags in startDragAttach.
        val flags = View.DRAG_FLAG_GLOBAL or
                View.DRAG_FLAG_GLOBAL_URI_READ or
                View.DRAG_FLAG_GLOBAL_URI_WRITE or
                View.DRAG_FLAG_GLOBAL_PERSISTABLE_URI_PERMISSION or
                View.DRAG_FLAG_OPAQUE

        if (needVibrate) {
            view.performHapticFeedback(303, 0)
        }
        // Only the type and start position are recorded. dragTypeJs and dragAttachId stay as they
        // were, and the block drop path does not read them.
        if (view.startDragAndDrop(clipData, dragShadow, Any(), flags)) {
            dragViewType = VIEW_TYPE_BLOCK
            Log.i(TAG, "startDrag: success")
            dragInitPosition = dragPosition
            dragResult?.invoke(true)
            DragClipDataHelper.setStateAndType(true, dragViewType)
            dragCallback?.onGlobalDragStart(dragViewType)

            val badgeOffsetX = getWVSysDragBadgeOffsetX(dragShadow, view.context)
            val badgeOffsetY = UiHelper.dp2px(view.context.resources.getDimension(R.dimen.dp_9), UiHelper.getDensity())
            // The badge shows the number of dragged blocks instead of 1.
            sysDragManager.updateDragBadge(view, dragShadow, dragBlockNumber, badgeOffsetX, badgeOffsetY, 0)
            sysDragManager.registerSysDragReceiver()
        } else {
            dragResult?.invoke(false)
            Log.i(TAG, "startDrag: error")
        }
    }

    /**
     * Parse the content of clipdata and insert it to the Selected location
     */
    private fun parseClipData(clipData: ClipData?, callback: ClipDataParseCallback?, event: DragEvent) {
        // A positive insert counter means an earlier insertion is still running. The drop is
        // refused with a loading toast.
        if (fragment.insertAtomicInteger.get() > 0) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseClipData = ${fragment.insertAtomicInteger.get()}")
            ToastUtils2.showFragmentToastWithDuration(fragment, R.string.skin_preview_loading, 0)
            return
        }
        // For a saved note, a visible summary-regenerate item asks for confirmation instead. A
        // tips toast also ends the drop.
        if (fragment.mViewModel.mGUID != null) {
            if (fragment.summaryController?.summaryStateUiHelper?.isSummaryRegenerateItemShowing() == true) {
                fragment.showEditNoteConfirmDialog()
                return
            }
            if (fragment.showTipsToastIfNeed()) {
                return
            }
        }
        if (clipData == null) {
            NoteLoggers.untitledLogger.e(TAG, "Drag and drop from global  clipData  is null")
            return
        }
        var isAllUnSupportedType = true //是否全部是不支持类型
        var unSupportItemCount = 0
        var hasUnsupportedType = false //是否存在不支持类型
        var hasUnsupportedTypeInTable = false
        var hasReachMaxImageCount = false //是否到达最大图片数
        // Free slots left under 50 pictures plus cards. With 45 pictures and 3 cards, 2 supported
        // files are inserted, and a third sets hasReachMaxImageCount. Any supported media uses a
        // slot, not only images.
        var reachMaxImageCount =
            50 - fragment.mViewModel.mRichData.getPicCount() - fragment.mViewModel.mRichData.getCardCount()
        // Permissions are requested before any URI is read. The result is stored on the fragment.
        requestDragAndDropPermissions(event)
        //记录剪切板里的图片个数
        val imageCount = recordImageSize(clipData, isSelectionInTable)
        // 少于两张图片时重置插入计数
        if (imageCount < 2) {
            // Below two images the counter is reset here. For larger batches it is left to the
            // batch insert utilities.
            fragment.insertAtomicInteger.set(0)
        }
        // 耗时操作放到IO线程
        fragment.insertBatchImageUtils.resetStatusValue()
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            fragment.insertBatchImageUtils.showBitchImageDialogIfNeed(fragment.context, imageCount)
            val supportedTypeList = ArrayList<MediaFileInfo>()
            val count = clipData.itemCount
            // URI items whose media info cannot be read are only logged. They neither count as
            // unsupported nor clear isAllUnSupportedType. Text items are inserted on the main
            // thread in clip order.
            for (i in 0 until count) {
                clipData.getItemAt(i)?.let {
                    val uri = it.uri
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseClipData: uri=$uri")
                    if (uri != null) {
                        val paperInfo = MediaFileUtils.queryMediaFileInfo(MyApplication.getAppContext(), uri)
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseClipData: mimeType=${paperInfo?.mimeType}")
                        if (paperInfo != null) {
                            if (paperInfo.isSupported()) {
                                isAllUnSupportedType = false
                                if (reachMaxImageCount <= 0) {
                                    hasReachMaxImageCount = true
                                } else {
                                    supportedTypeList.add(paperInfo)
                                    reachMaxImageCount--
                                }
                            } else {
                                StatisticsUtils.setEventDragInError(paperInfo.mimeType ?: "")
                                hasUnsupportedType = true
                                unSupportItemCount++
                                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "has unsupportedType")
                            }
                        } else {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "file type is not exit")
                        }
                    } else {
                        isAllUnSupportedType = false
                        doInsertTextType(it, callback)
                    }
                }
            }
            // Supported files go to the result handlers in one call after the loop, not item by
            // item.
            if (supportedTypeList.isNotEmpty()) {
                ResultHandlerManager.handleResult(fragment, supportedTypeList, false, "drag")
            }
            fragment.insertBatchImageUtils.dismissBitchImageDialogIfNeed(imageCount)
            //耗时操作结束后切图主线程刷新view
            doInsertFailOrReachMaxImageCount(hasUnsupportedTypeInTable, callback, hasUnsupportedType, isAllUnSupportedType, hasReachMaxImageCount, clipData, unSupportItemCount)
            //最后把插入统计的atomicbalance值自减
            fragment.insertBatchImageUtils.insertFinishAtomicInteger.decrementAndGet()
        }
    }

    /**
     * Counts items whose URI resolves to image media. handleParseOverlayPaint uses this count to
     * set up the batch dialog and spot the last image.
     */
    private fun getParseOverlayImageSize(clipItemList: List<ClipData.Item>): Int {
        return clipItemList.count {
            val uri = it.uri
            if (uri != null) {
                val paperInfo = MediaFileUtils.queryMediaFileInfo(MyApplication.getAppContext(), uri)
                paperInfo != null && paperInfo.isImage()
            } else {
                false
            }
        }
    }

    /**
     * Switches to the main thread and calls the package-level function of the same name. That
     * function takes the flags in a different order, so any change here must keep the argument
     * positions matched.
     */
    @VisibleForTesting
    suspend fun doInsertFailOrReachMaxImageCount(
        hasUnsupportedTypeInTable: Boolean,
        callback: ClipDataParseCallback?,
        hasUnsupportedType: Boolean,
        allUnSupportedType: Boolean,
        hasReachMaxImageCount: Boolean,
        clipData: ClipData,
        unSupportItemCount: Int
    ) {
        withContext(Dispatchers.Main){
            com.nearme.note.activity.richedit.webview.doInsertFailOrReachMaxImageCount(this@WVDragAndDropHelper, hasUnsupportedType, allUnSupportedType, clipData, unSupportItemCount, hasReachMaxImageCount, callback, hasUnsupportedTypeInTable)
        }
    }

    @VisibleForTesting
    suspend fun doInsertTextType(item: ClipData.Item, callback: ClipDataParseCallback?){
        withContext(Dispatchers.Main){
            com.nearme.note.activity.richedit.webview.doInsertTextType(this@WVDragAndDropHelper, item, callback)
        }
    }

    /**
     * Counts image URI items by reading the description's MIME type at the same index. Items past
     * the described types are skipped. URI items with MIME types image/png, text/plain and
     * image/jpeg give 2. A selection in a table always gives 0.
     */
    private fun recordImageSize(clipData: ClipData, isForbiddenPictures: Boolean): Int {
        var cursorImage = 0
        val count = clipData.itemCount
        for (i in 0 until count) {
            val attachItem = clipData.getItemAt(i)
            if (attachItem == null || attachItem.uri == null) {
                continue
            }
            val clipDescription = clipData.description
            var mimeType: String? = null
            if (clipDescription != null && clipDescription.mimeTypeCount > 0 && i < clipDescription.mimeTypeCount) {
                mimeType = clipDescription.getMimeType(i)
            }
            if (TextUtils.isEmpty(mimeType)) {
                continue
            }
            if (mimeType!!.contains(MIME_TYPE) && !isForbiddenPictures) {
                cursorImage++
            }
        }
        return cursorImage
    }

    /**
     * The returned permissions are stored on the fragment, replacing earlier ones. The return
     * value only tells whether any were granted.
     */
    private fun requestDragAndDropPermissions(event: DragEvent): Boolean {
        fragment.dropPermissions = fragment.activity?.requestDragAndDropPermissions(event)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dropPermissions=${fragment.dropPermissions}")
        return fragment.dropPermissions != null
    }

    /**
     * Shows nothing for an empty drop or a selection in a table. When all 5 of 5 items are
     * unsupported, the "select content" plural uses 5. When 2 of 5 are unsupported, the "some
     * content" plural uses 2. With none unsupported, the image-limit toast appears only when
     * limitPast is true.
     */
    private fun showDragDropUnSupportDialog(
        unSupportCount: Int,
        limitPast: Boolean,
        totalCount: Int,
        selectionInTable: Boolean
    ) {
        if (totalCount == 0 || selectionInTable) {
            return
        }
        if (unSupportCount > 0) {
            val title = fragment.context?.getString(R.string.tips_can_not_import_title)
            var msg: String? = null
            fragment.context?.resources?.let {
                msg = if (unSupportCount == totalCount) {
                    it.getQuantityString(R.plurals.tips_select_content_can_not_import, totalCount, totalCount)
                } else {
                    it.getQuantityString(
                        R.plurals.tips_some_content_can_not_import,
                        unSupportCount,
                        unSupportCount
                    )
                }
            }
            UiHelper.showDragFailedDialog(fragment.context, title, msg)
        } else if (limitPast) {
            fragment.mAdapter?.showToastNoteReachMaximumImageNumber()
        }
    }

    /**
     * Returns early when there is neither an unsupported type nor a text item. Otherwise the
     * statistics run on the IO dispatcher.
     */
    private fun handleDragUnSupportMonitor(unSupportTypeList: MutableList<String>, textItemCount: Int, selectionInTable: Boolean) {
        if (unSupportTypeList.isEmpty() && textItemCount == 0) {
            return
        }
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            // One drag event per text item, and one error event per unsupported type outside a table.
            com.nearme.note.activity.richedit.webview.handleDragUnSupportMonitor(this@WVDragAndDropHelper, textItemCount, selectionInTable, unSupportTypeList)
        }
    }

    /**
     * A known start position means an in-note move. The web view receives insertPair with a
     * WVDragAndDropFunction of kind 0 as its callback, and the move is dropped when the JS type or
     * id is missing. Without a start position, the global DragClipDataHelper.VIEW_TYPE decides
     * whether the item can be moved in from another note.
     */
    private fun moveAttachmentItem(oldPosition: Int?, newPosition: Int, dragData: Data?, clipData: ClipData?, isSelectionInTitle: Boolean = false, insertToEndInNonEditMode: Boolean = true) {
        if (oldPosition != null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "moveAttachmentItem, oldPosition = $oldPosition, newPosition：$newPosition, isSelectionInTitle=${isSelectionInTitle}")
            if (dragTypeJs.isNullOrEmpty() || dragAttachId == null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "moveAttachmentItem fail, type:$dragTypeJs, id:$dragAttachId")
                return
            }

            webViewContainer?.insertPair(dragTypeJs!!, dragAttachId!!, oldPosition, WVDragAndDropFunction(this, 0))
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "drag and drop  VIEW_TYPE = ${DragClipDataHelper.VIEW_TYPE}")
            when (DragClipDataHelper.VIEW_TYPE) {
                VIEW_TYPE_EXTERNAL_AUDIO, DRAG_TYPE_SPEECH_AUDIO, DRAG_TYPE_RECORD, VIEW_TYPE_SCHEDULE_CARD, VIEW_TYPE_CONTACT_CARD -> {
                    ToastUtils2.showToastWithRes(MyApplication.getAppContext(), 0, R.string.toast_voice_not_support_drag)
                }
                VIEW_TYPE_IMAGE -> {
                    fragment.mUiHelper.moveAttenchmentToOtherNoteWV(fragment, webViewContainer, clipData, false)
                }
                VIEW_TYPE_CARD -> {
                    fragment.mUiHelper.moveCardAttenchmentOtherNoteWV(fragment, dragData, false)
                }
                else -> {
                    ToastUtils2.showToastWithRes(MyApplication.getAppContext(), 0, R.string.combined_card_not_support_drag)
                    return
                }
            }
        }
    }

    /**
     * Ignores a null local state and one already reported. Contact and schedule cards get the card
     * toast, and every other type gets the not-consumed toast.
     */
    private fun showDragResult(localState: Any?) {
        if (localState == null || localState == lastLocalState) {
            return
        }
        lastLocalState = localState
        when (dragViewType) {
            VIEW_TYPE_CONTACT_CARD, VIEW_TYPE_SCHEDULE_CARD -> {
                ToastUtils2.showFragmentToastWithDuration(fragment, R.string.combined_card_not_support_drag, 0)
            }
            else -> {
                ToastUtils2.showFragmentToastWithDuration(fragment, R.string.drag_not_consume, 0)
            }
        }
    }

    /**
     * Clears both direction flags in the handler as well, and removes every pending message, not
     * only messages 1 and 2.
     */
    private fun stopScroll() {
        isScrollUping = false
        isScrollDowning = false
        handler.nextScrollUp = isScrollUping
        handler.nextScrollDown = isScrollDowning
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The badge broadcast sends status 1 on exit or when no drag type is recorded, and 0
     * otherwise.
     */
    private fun sendSysDragBroadcast(v: View, action: Int) {
        val status = if (action == DragEvent.ACTION_DRAG_EXITED || dragViewType == -1) 1 else 0
        val intent = Intent("com.oplus.view.DRAGBADGE")
        intent.putExtra("badge_status", status)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        v.context.sendBroadcast(intent)
    }

    /**
     * Sorts clip items for the paint overlay. Plain text and images go to the first list, and
     * other readable media to the second. Items whose media info cannot be read go in neither
     * list, so a clip of only such items inserts nothing and shows no prompt.
     */
    private fun getDragOverModeClipInfo(event: DragEvent, clipData: ClipData): Pair<List<ClipData.Item>, List<ClipData.Item>> {
        requestDragAndDropPermissions(event)
        val supportItemClipList = mutableListOf<ClipData.Item>() //直接落地
        val unSupportItemClipList = mutableListOf<ClipData.Item>()
        val count = clipData.itemCount
        for (i in 0 until count) {
            clipData.getItemAt(i)?.let { clipItem ->
                if (clipItem.uri == null) { //纯文本
                    supportItemClipList.add(clipItem)
                    return@let
                }
                MediaFileUtils.queryMediaFileInfo(MyApplication.getAppContext(), clipItem.uri)?.let { mediaFileInfo ->
                    if (mediaFileInfo.isImage()) { //图片走直接落地路线
                        supportItemClipList.add(clipItem)
                        return@let
                    }
                    unSupportItemClipList.add(clipItem)
                }
            }
        }
        return Pair(supportItemClipList, unSupportItemClipList)
    }

    /**
     * Compares the event position with the paint view's render rectangle, edges included. A
     * missing paint view or rectangle gives false.
     */
    private fun checkDragEventInPaint(event: DragEvent): Boolean {
        fragment.mPaintView?.rendRect?.let {
            val x: Float = event.x
            val y: Float = event.y
            return (x >= it.left) && (x <= it.right) && (y >= it.top) && (y <= it.bottom)
        } ?: return false
    }

    /**
     * Permissions are requested before the paste manager reads the clip URIs.
     */
    private fun handleDragDropClipData(event: DragEvent, clipData: ClipData?) {
        requestDragAndDropPermissions(event)
        fragment.mNotePastManager.getPastUriHtmlResultInfo(
            clipData,
            isSelectionInTable
        ) { pastDataInfoResult -> onClipBoardPastInfoResult(this, pastDataInfoResult) }
    }

    /**
     * Content URIs are assumed to exist. Other paths get filesDir prefixed unless they already
     * start with it, so "n1/a.png" is checked as filesDir + "/n1/a.png".
     */
    private fun checkFileExit(context: Context,fileUrl: String): Boolean {
        if (fileUrl.startsWith("content://")) {
            return true
        }
        val url = if (fileUrl.startsWith(context.filesDir.absolutePath)) {
            fileUrl
        } else {
            context.filesDir.absolutePath + File.separator + fileUrl
        }
        return File(url).exists()
    }

    /**
     * Resolves the path the same way as checkFileExit. Files are then exposed through the app's
     * file provider, and content URIs are parsed as given.
     */
    private fun getAttachClipUrl(context: Context, fileUrl: String): Uri? {
        if (fileUrl.startsWith("content://")) {
            return Uri.parse(fileUrl)
        }
        val filePath = if (fileUrl.startsWith(context.filesDir.absolutePath)) {
            fileUrl
        } else {
            context.filesDir.absolutePath + File.separator + fileUrl
        }
        return NoteFileProvider.getFileUri(context, filePath)
    }

    /**
     * Only images and videos have a preview, at "<filesDir>/<note guid>/<attachId>_thumb.png".
     * Every other type returns null.
     */
    private fun getPreviewAbsolutePathByAttachmentId(context: Context, attachId: String, richNoteId: String, type: Int): String? {
        val filesDir = context.filesDirAbsolutePath()
        return if (type != VIEW_TYPE_IMAGE && type != VIEW_TYPE_VIDEO) {
            null
        } else {
            "$filesDir/$richNoteId/${attachId}_thumb.png"
        }
    }

    /**
     * For right-to-left locales the badge sits at the dp_16 inset. Otherwise it sits at the shadow
     * width minus the dp_10 inset. The width comes from realWidth for NoteCommonDragShadow, and
     * from the shadow view's width for any other builder.
     */
    private fun getWVSysDragBadgeOffsetX(shadow: View.DragShadowBuilder, context: Context): Int {
        val shaderBuilder = shadow as? NoteCommonDragShadow
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getWVSysDragBadgeOffsetX: shaderBuilder: $shadow $shaderBuilder")
        val width = shaderBuilder?.realWidth ?: shadow.view.width
        //阿语
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            return UiHelper.dp2px(context.resources.getDimension(R.dimen.dp_16), UiHelper.getDensity())
        }

        return width - UiHelper.dp2px(context.resources.getDimension(R.dimen.dp_10), UiHelper.getDensity())
    }

    override fun onMenuItemClick(item: FloatingMenuItem): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onMenuItemClick: $item")
        // Only item id 2 checks the clipboard for external content. Every other item passes false.
        val clipBoardHasSpaceImageText = if (item.itemId == 2) {
            RichDataClipboardManager.isExternalInClipboard(fragment.context)
        } else false
        fragment.mUiHelper.onMenuItemClick(fragment, item, fragment.mViewModel.mRichData, clipBoardHasSpaceImageText)
        // Always reports the click as handled.
        return true
    }

}
