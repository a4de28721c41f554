package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.FileUtil
import com.nearme.note.util.SafeServiceUtils
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.EncryptedItemHelper
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

open class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var webViewContainer: NoteWebViewBridge? = null
    var mRichEditor: WVRichEditor? = null
    var mPaintView: CoverPaintView? = null
    private var summaryController: SummaryControllerInterface? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    private val notebookEncryptAgent = EncryptedItemHelper<WVNoteViewEditFragment>(this)


    @Volatile
    private var isProcessingPaintEditing = false
    private var lastPaintEditingRequestTime: Long? = null
    @Volatile
    private var isSeamlessAnimationInProgress = false

    /**
     * Drops a repeat request only while a paint edit or seamless animation is flagged and the
     * previous request began under 800 ms ago; an older flag is treated as stale and the request
     * proceeds.
     */
    private fun handlePaintEditingRequest(newPaintInfo: PaintInfo?, paintAttachment: Attachment?) {
        val currentTime = System.currentTimeMillis()
        // With no earlier request the baseline is 0, so the elapsed time is the whole epoch value
        // and the 800 ms window never blocks the first call.
        val timeSinceLastRequest = currentTime - (lastPaintEditingRequestTime ?: 0L)

        if ((isProcessingPaintEditing || isSeamlessAnimationInProgress) && timeSinceLastRequest < 800) {
            NoteLoggers.untitledLogger.log(
                3, "WVNoteViewEditFragment",
                "handlePaintEditingRequest: 真正在执行中，拦截"
            )
            return // 真正在执行中，拦截
        }

        // Set before the coroutine starts so a second tap arriving in the same frame sees the
        // flag.
        isProcessingPaintEditing = true
        lifecycleScope.launch {
        }
    }


    private fun handleEnhanceAction(rectF: RectF?, bitmap: Bitmap?, bitmapPath: String?) {
        val logger = NoteLoggers.untitledLogger
        logger.log(
            3,
            "WVNoteViewEditFragmentAiPaint",
            "[handleEnhanceAction] Called with rectF: $rectF, bitmap: ${bitmap != null}, bitmapPath: $bitmapPath"
        )

        // The callback is stored on the shared manager object, so it must be installed before
        // dealEnhance runs and it replaces any callback set by an earlier call.
        AIExtractManager.resultCallback = object : AIExtractManager.ResultCallback {
            override fun onResult(bitmap: Bitmap) {
                NoteLoggers.untitledLogger.log(
                    3, "WVNoteViewEditFragment", "onResult"
                )
            }

            override fun onResultCallback(enhancedBitmap: Bitmap, callback: () -> Unit) {
                // A fresh id per result keeps the saved file and the new attachment apart from the
                // picture being replaced.
                val newAttachId = UUID.randomUUID().toString()
                val richData = mViewModel.getMRichData()
                // Without rich data or a note local id no attachment is built, which leaves the
                // path null and takes the failure branch below.
                val attachment = if (richData != null && richData.metadata?.localId != null) {
                    Attachment(
                        newAttachId,
                        richData.metadata?.localId!!,
                        0,
                        picture = Picture(enhancedBitmap.width, enhancedBitmap.height)
                    )
                } else {
                    null
                }
                val attachPath = context?.let { attachment?.absolutePath(it) }
                if (attachPath != null) {
                    val saveResult = FileUtil.saveBmpToFile(enhancedBitmap, attachPath)
                    if (!saveResult) {
                        NoteLoggers.untitledLogger.log(
                            3, "WVNoteViewEditFragment",
                            "Failed to save enhanced bitmap"
                        )
                        // The caller's callback is still invoked on failure so whoever waits on
                        // the enhance result is released.
                        callback.invoke()
                        return
                    }
                } else {
                    NoteLoggers.untitledLogger.log(
                        3, "WVNoteViewEditFragment",
                        "Failed to get new attachment path"
                    )
                    callback.invoke()
                    return
                }
                NoteLoggers.untitledLogger.log(
                    3, "WVNoteViewEditFragment",
                    "Starting to replace enhanced bitmap newPath:${attachPath}"
                )

                // The attachment record is updated only after the paint view confirms the swap, so
                // the record never points at a bitmap the view did not take.
                mPaintView?.replaceSelectBitmap(newAttachId, attachPath,
                    object : PaintView.PaintCallback {
                        override fun callback() {
                            // Non-null here because a null attachment yields a null path and
                            // returns before this point.
                            updateAttachment(attachment!!.attachId, attachment)
                            callback.invoke()
                        }
                    })
            }
        }
        logger.log(3, "WVNoteViewEditFragmentAiPaint", "[handleEnhanceAction] Calling dealEnhance...")
        dealEnhance(rectF, bitmap, bitmapPath)
        logger.log(3, "WVNoteViewEditFragmentAiPaint", "[handleEnhanceAction] dealEnhance called, returning")
    }

    private fun handleMattingAction(rectF: RectF?, bitmap: Bitmap?, bitmapPath: String?) {
        val logger = NoteLoggers.untitledLogger
        logger.log(
            Log.DEBUG,
            "WVNoteViewEditFragmentAiPaint",
            "[handleMattingAction] Called with rectF: $rectF, bitmap: ${bitmap != null}, bitmapPath: $bitmapPath"
        )
        // Enabled before dealMatting so the matting flow runs with enhancement available.
        AIExtractManager.imgEnhanceEnabled = true

        // Like the enhance callback, this is a single shared slot overwritten on each call and set
        // before dealMatting starts.
        AIExtractManager.insertCallback = object : AIExtractManager.ImageInsertCallback {
            override fun insert(bitmap: Bitmap) {
                val logger = NoteLoggers.untitledLogger
                logger.log(Log.DEBUG, "WVNoteViewEditFragment", "handleMattingAction insert")
                val newAttachId = UUID.randomUUID().toString()
                val richData = mViewModel.getMRichData()
                val attachment = if (richData != null && richData.metadata?.localId != null) {
                    Attachment(
                        newAttachId,
                        richData.metadata?.localId!!,
                        0,
                        picture = Picture(bitmap.width, bitmap.height)
                    )
                } else {
                    null
                }
                val attachPath = context?.let { attachment?.absolutePath(it) }
                if (attachPath != null) {
                    val saveResult = FileUtil.saveBmpToFile(bitmap, attachPath)
                    if (!saveResult) {
                        logger.log(
                            Log.DEBUG, "WVNoteViewEditFragment",
                            "Failed to save insert bitmap"
                        )
                        // Unlike the enhance path there is no completion callback here, so a
                        // failed save only logs and returns.
                        return
                    }
                } else {
                    logger.log(
                        Log.DEBUG, "WVNoteViewEditFragment",
                        "handleMattingAction Failed to get new attachment path"
                    )
                    return
                }
                logger.log(
                    Log.DEBUG, "WVNoteViewEditFragment",
                    "Delegate insert to ImageResultHandler"
                )
                lifecycleScope.launch(Dispatchers.IO) {
                }

            }

            override fun insertDrag(bitmap: Bitmap, rect: Rect) {
                val logger = NoteLoggers.untitledLogger
                logger.log(
                    Log.DEBUG, "WVNoteViewEditFragment",
                    "insertDrag rect:${rect.width()}"
                )
                logger.log(
                    Log.DEBUG, "WVNoteViewEditFragment",
                    "handleMattingAction insertDrag"
                )
                val newAttachId = UUID.randomUUID().toString()
                val richData = mViewModel.getMRichData()
                val attachment = if (richData != null && richData.metadata?.localId != null) {
                    Attachment(
                        newAttachId,
                        richData.metadata?.localId!!,
                        0,
                        picture = Picture(bitmap.width, bitmap.height)
                    )
                } else {
                    null
                }
                val attachPath = context?.let { attachment?.absolutePath(it) }
                if (attachPath != null) {
                    val saveResult = FileUtil.saveBmpToFile(bitmap, attachPath)
                    if (!saveResult) {
                        logger.log(
                            Log.DEBUG, "WVNoteViewEditFragment",
                            "Failed to save insertDrag bitmap"
                        )
                        return
                    }
                } else {
                    logger.log(
                        Log.DEBUG, "WVNoteViewEditFragment",
                        "handleMattingAction insertDrag Failed to get new attachment path"
                    )
                    return
                }
                // The drop rectangle is in screen coordinates; only y is shifted by the paint
                // view's screen offset, so x is used as given.
                val insertPoint = PointF(rect.left.toFloat(), rect.top.toFloat())
                // Stays at zero when there is no paint view, leaving the point unshifted.
                val paintViewLocation = IntArray(2)
                mRichEditor?.coverPaintView?.getLocationOnScreen(paintViewLocation)
                // For example, a rect top of 900 with the paint view at screen y 200 inserts at y
                // 700 inside the view.
                insertPoint.y = insertPoint.y - paintViewLocation[1]
                logger.log(
                    Log.DEBUG, "WVNoteViewEditFragment",
                    "Starting to  insertDrag bitmap insertPoint x ${insertPoint.x} " +
                            "insertPoint y ${insertPoint.y} " +
                            "paintViewLocation[0] ${paintViewLocation[0]} " +
                            "paintViewLocation[1] ${paintViewLocation[1]}"
                )
                mRichEditor?.coverPaintView?.insertImage(
                    newAttachId,
                    attachPath,
                    insertPoint,
                    object : PaintView.InsertCallback {
                        // A failed insert is only logged; the bitmap file already saved is left in
                        // place.
                        override fun insertResult(isOk: Boolean, point: PointF) {
                            if (!isOk) {
                                NoteLoggers.untitledLogger.log(
                                    Log.DEBUG, "WVNoteViewEditFragment",
                                    "insertDrag insertResult fail"
                                )
                            }
                        }

                    })
            }

            override fun setDragType() {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, "WVNoteViewEditFragment",
                    "handleMattingAction setDragType"
                )
            }
        }
        logger.log(
            3,
            "WVNoteViewEditFragmentAiPaint",
            "[handleMattingAction] Calling dealMatting..."
        )
        dealMatting(rectF, bitmap, bitmapPath)
        logger.log(3, "WVNoteViewEditFragmentAiPaint", "[handleMattingAction] dealMatting called, returning")
    }

    // While a block is active, back first closes open toolbar panels, otherwise it leaves the block in the web view.
    private fun handleBackpressedByBlock(): Boolean {
        // Returns true whenever a block is active, so the back press never reaches normal handling
        // in that state.
        if (mRichEditor?.mToolbar?.blockController?.isBlockActive() == true) {
            mRichEditor?.mToolbar?.let { toolbar ->
                toolbar.refreshPanelState()
                // Panel state is refreshed first so the showing checks reflect the current
                // toolbar.
                if (toolbar.toolbarPanel?.popupWindow?.isShowing == true || toolbar.isSubPanelShowing()) {
                    mRichEditor?.mToolbar?.let {
                        it.richTextToolPanel?.let { panel ->
                            it.toolbarCallback?.onPanelDismiss()
                            panel.dismiss()
                        }
                        it.restoreToolbar()
                        it.refreshToolbar()
                    }
                    // Closing a panel consumes this back press; the block stays selected until the
                    // next one.
                    return true
                }
            }
            webViewContainer?.exitBlockSelection(null)
            return true
        }
        return false
    }

    private fun handleDiffVersion(isHighVersion: Boolean) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "isHighVersion: $isHighVersion")
        if (isHighVersion) {
            // The diff view stub is inflated on a 100 ms delay, while the mode and menu changes
            // below apply at once.
            mRichEditor?.postDelayed({ diffViewStubInflate() }, 100L)
        }
        webViewContainer?.setDiffVersionMode(null, isHighVersion)
        // High-version diff mode disables the toolbar buttons, recording and menu; the calls after
        // this one apply in both modes.
        setToolBarVisibleButtonEnable(!isHighVersion)
        disableRecord(isHighVersion)
        setMenuIsEnable(!isHighVersion)
        interceptToolClickDiff(true)
        setRichEditMenuItemClickAble(false)
        dealMenuImgInPad()
        setRichEditMenuEnableWhenAIGC(false)
    }

    private fun handleEncrypt() {
        // The password check runs on the IO dispatcher; encryption goes ahead directly when a
        // settings password exists, otherwise only after the password request succeeds.
        lifecycleScope.launch(Dispatchers.IO) {
            context?.let { ctx ->
                if (SafeServiceUtils.hasSettingsPassword(context)) {
                    doRealEncrypt(ctx)
                } else {
                    notebookEncryptAgent.requestPassword { doRealEncrypt(ctx) }
                }
            }
        }
    }

    private fun handleInterceptWebClickEvent() {
        // While the summary regenerate item is showing, a web click asks for edit confirmation
        // instead of showing tips.
        if (summaryController?.summaryStateUiHelper?.isSummaryRegenerateItemShowing() == true) {
            showEditNoteConfirmDialog()
            return
        }
        showTipsToastIfNeed()
    }

    fun handleScrollToTop() {
        // When the time bar is hidden its height is passed so the scroll accounts for it; a
        // missing layout counts as 0.
        if (mViewModel.isTimeBarVisible == false) {
            val timeBarHeight = mNoteTimeLinearLayout?.height ?: 0
            mCoverDoodlePresenter?.scrollToTop(timeBarHeight)
        } else {
            mCoverDoodlePresenter?.scrollToTop()
        }
    }

}
