package com.nearme.note.activity.richedit.webview

import android.os.Build
import android.util.Log
import android.view.MotionEvent
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.google.gson.Gson
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.main.BaseFragment
import com.nearme.note.skin.SkinData
import com.nearme.note.speech.SpeechRecorderFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.SysDragManager
import com.oplus.note.view.floatingmenu.NoteFloatingToolbarManager
import com.oplus.notes.webview.container.api.BlockClipData
import com.oplus.notes.webview.container.api.NodeRect
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.ixlalor.note.R
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {
    private var speechPanelFragment: SpeechRecorderFragment? = null

    private var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null
    private var isShowSpeechDialog = false
    private var isHandlingSpeechForWindowSwitch = false
    private var disallowInterceptTouchEvent = false

    private var mRichEditor: WVRichEditor? = null

    private var mRichRecyclerView: WebView? = null

    private var webSearchOperationController: WVSearchOperationController? = null

    var mAttachmentDragAndDropHelper: WVDragAndDropHelper? = null

    private var sysDragManager: com.oplus.note.utils.SysDragManager? = null

    private var isTouchedWindow = false

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun startBlockDragFromJs(
        dragPosition: Int,
        dragBlockNumber: Int,
        rect: String,
        clipDataInfo: String,
        captureElementInfo: String,
        needVibrate: Boolean
    ): Boolean {
        context?.let {
            androidx.appsearch.app.c.c(
                "key_operation",
                "0",
                it,
                "2001027",
                "event_block_operation"
            )
        }
        val richRecyclerView = mRichRecyclerView ?: return false
        val richData = mViewModel.mRichData ?: return false
        if (webSearchOperationController?.isSearchMode() == true) {
            return false
        }
        // The drag is set up in a coroutine, so true is returned before the drag actually starts;
        // false is returned only when there is no web view, no rich data, or search mode is
        // active.
        lifecycleScope.launch {
            // A floating toolbar over the note would overlap the drag shadow, so its popup is
            // closed first.
            val overlapFloatingToolbar = NoteFloatingToolbarManager.getOverlapFloatingToolbar(activity)
            overlapFloatingToolbar?.dismissPopup()
            // Default-colour skins use the theme card background; every other skin uses the fixed
            // C28 colour for the drag shadow.
            val backgroundColor = if (SkinData.isDefaultColorSkin(mViewModel.mRichData?.metadata?.skinId)) {
                val context = requireContext()
                COUIContextUtil.getAttrColor(context, R.attr.couiColorCardBackground)
            } else {
                ContextCompat.getColor(requireContext(), R.color.C28)
            }
            val nodeRect = 
                if (rect.isEmpty()) {
                    NodeRect(0f,0f,0f,0f)
                } else {
                    // An empty rect string means no geometry was sent; a zero-size NodeRect stands
                    // in so the drag helper always gets a non-null rect.
                    Gson().fromJson(rect, NodeRect::class.java)
                }
            val clipData =
                if (clipDataInfo.isEmpty()) {
                    BlockClipData("","")
                } else {
                    Gson().fromJson(clipDataInfo, BlockClipData::class.java)
                }
            mAttachmentDragAndDropHelper?.startDragBlock(
                richRecyclerView,
                dragPosition,
                nodeRect,
                richData,
                clipData,
                dragBlockNumber,
                getMRichEditor()?.mScale ?: 1f,
                backgroundColor,
                captureElementInfo.ifEmpty {
                    null
                },
                needVibrate,
                sysDragManager!!
            )
        }
        return true
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun startDragFromJs(
        type: String,
        attachId: String,
        attachUrl: String,
        position: Int,
        rect: String,
        captureElementInfo: String,
        needVibrate: Boolean,
        imageType: Int
    ): Boolean {
        val richRecyclerView = mRichRecyclerView ?: run {
            return false
        }
        val richData = mViewModel.mRichData ?: run {
            return false
        }
        if (webSearchOperationController?.isSearchMode() == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG,"WVNoteViewEditFragment","startDragFromJs: type=$type, attachId=$attachId, in search mode!!")
            return false
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG,"WVNoteViewEditFragment","startDragFromJs: type=$type, attachId=$attachId, attachUrl = $attachUrl")
        // Unknown attachment types map to -1 and refuse the drag before any UI work is done.
        val dragViewType = getDragViewType(type)
        if (dragViewType == -1) return false
        lifecycleScope.launch {
            // The fragment may have been detached by the time the coroutine runs; requireContext()
            // below would throw then.
            if (!isAdded) {
                return@launch
            }
            val overlapFloatingToolbar = NoteFloatingToolbarManager.getOverlapFloatingToolbar(activity)
            overlapFloatingToolbar?.dismissPopup()
            val backgroundColor = if (SkinData.isDefaultColorSkin(mViewModel.mRichData?.metadata?.skinId)) {
                COUIContextUtil.getAttrColor(requireContext(), R.attr.couiColorCardBackground)
            } else {
                ContextCompat.getColor(requireContext(), R.color.C28)
            }
            val nodeRect =
                if (rect.isEmpty()) {
                    NodeRect(0f,0f,0f,0f,)
                } else {
                    Gson().fromJson(rect, NodeRect::class.java)
                }
            mAttachmentDragAndDropHelper?.startDragAttach(
                richRecyclerView,
                type,
                dragViewType,
                attachId,
                attachUrl,
                position,
                nodeRect,
                richData,
                getMRichEditor()?.mScale ?: 1f,
                backgroundColor,
                captureElementInfo.ifEmpty {
                    null
                },
                needVibrate,
                sysDragManager!!,
                lifecycleScope,
                imageType
            )
        }
        return true
    }

    fun startDragImage() {
        mAttachmentDragAndDropHelper?.startDragImage()
    }

    /**
     * 窗口切换时停止语音并保存、插入到便签
     * 执行期间再次调用不重复处理；没有 speechPanelFragment 时直接返回
     */
    suspend fun stopSpeechAndSaveForWindowSwitch(): Boolean {
        // Nothing is recording, or there is no panel to stop, so the switch can go ahead and
        // counts as success.
        if (!sharedViewModel.isSpeechRecording) return true
        if (speechPanelFragment == null) {
            return true
        }
        if (isHandlingSpeechForWindowSwitch) {
            return true
        }
        // Set before any suspension point so a second call during the same switch returns true at
        // once instead of saving twice; cleared in finally even on cancellation.
        isHandlingSpeechForWindowSwitch = true
        try {
            NoteLoggers.untitledLogger.log(Log.WARN, "WVNoteViewEditFragment", "stopSpeechAndSaveForWindowSwitch: start")
            // Failures from saving or stopping are only logged so the timed insert and the state
            // reset still run.
            runCatching {
                speechPanelFragment?.saveRecordData()
                speechPanelFragment?.stopAndSaveSpeech()
            }.onFailure { e ->
                NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "stopSpeechAndSaveForWindowSwitch: saveRecordData error ${e.message}", e)
            }
            // The save-and-insert step is given at most 2000 ms; on timeout the result is false,
            // but the flags below are still cleared and the dialog dismissed so the window switch
            // is not blocked.
            val ok = withTimeoutOrNull(2000L) {
                getSpeechResultCallback().completeSaveAndInsertForWindowSwitch()
            } ?: false
            isShowSpeechDialog = false
            mViewModel.setVoiceInput(false)
            sharedViewModel.isSpeechRecording = false
            mBottomSheetDialogFragment?.let { dialog ->
                if (dialog.isVisible) {
                    dialog.dismiss()
                }
            }
            NoteLoggers.untitledLogger.log(Log.WARN, "WVNoteViewEditFragment", "stopSpeechAndSaveForWindowSwitch: end ok=$ok")
            return ok
        } finally {
            isHandlingSpeechForWindowSwitch = false
        }
    }



    fun touchOnWindowForActivity(ev: MotionEvent?) {
        // The touch is recorded even when the event is null or interception is disallowed; only
        // the time bar handling is skipped then.
        isTouchedWindow = true
        if (ev == null) {
            return
        }
        if (disallowInterceptTouchEvent) {
            return
        }
        handleTimeBarTouchEvent(ev)
    }

}
