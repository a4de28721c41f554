package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.main.BaseFragment
import com.nearme.note.manager.AiPaintAttachmentInsertManager
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.view.EditCompleteTextButton
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.UndoManager2
import com.ixlalor.note.R
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.Unit
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
	DialogFactory.DialogOnClickListener, IDownloadListener {

    companion object {
        /**
         * Shared across all instances because it sits in the companion object.
         */
        var isCoverPaint = false        // 是否在打开的界面涂鸦
    }

    private var mRectScrollY = 0f

    private var panelAnchorView: View? = null
    private var mUndoMenu: MenuItem? = null
    private var mRedoMenu: MenuItem? = null
    private var mUndoBtn: ImageView? = null
    private var mRedoBtn: ImageView? = null

    val webUndoManager: UndoManager2? = UndoManager2()

    private var textLength = 0

    private var mEditCompleteBtn: EditCompleteTextButton? = null

    private var newPaintPresenter: NewPaintPresenter? = null
    private var isFromQuickCard = false
    private var insertCallbackId: Int? = null

    private var isFromQuickNote = false

    private var mAdapter: WVAdapter? = null
    private var mContent: ContentFrameLayout? = null
    private var mEditFrame: FrameLayout? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    private var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null

    fun reNewRichData(data: RichNoteWithAttachments, reNewRichNote: Boolean) {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "reNewRichData: ${mViewModel.mRichData?.metadata?.rawText}")
            // Order matters: the converted data is published to the live value first, then both
            // originals are reset so the new content becomes the unmodified baseline.
            mViewModel.mRichData = RichNoteRepository.convert(data)
            reNewRichNoteLive(mViewModel.mRichData, reNewRichNote)
            mViewModel.resetOriginalRichNote()
            mViewModel.resetOriginalRichData()
            // While painting on the open screen, the content-changed notification is suppressed.
            if (!isCoverPaint)
                notifyContentChanged(data.richNote)
        }
    }

    fun reNewRichNoteLive(data: RichData?, reNewRichNote: Boolean) {
        // When false, the live value is left untouched; a null data is also ignored rather than
        // posted.
        if (!reNewRichNote) {
            return
        }
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "reNewRichDataST ${data?.uniqueIdentifier}")
        data?.let {
            mViewModel.mRichNoteLive.value = it
        }
    }

    override fun redoAvailable(available: Boolean) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "redoAvailable: $available")
        // The callback may arrive off the main thread, so menu and button state is updated inside
        // lifecycleScope, which is dropped once the fragment is destroyed.
        lifecycleScope.launch {
            webUndoManager?.canRedo = available
            changeReUndoEnableState()
            changeReUndoDarkMode()
            updateReUndoVisibleAndEnable()
        }
    }

    fun redoEvent() {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "redoEvent")
        // Redo runs only if the web undo stack can redo and, when a paint presenter exists, that
        // presenter can redo too. Without a presenter, the web stack alone decides.
        if (webUndoManager != null && webUndoManager.canRedo() && (newPaintPresenter  == null ||  newPaintPresenter?.canRedo() == true)) {
               webUndoManager.redo()
        }
    }

    fun refreshAllData(notFinish: Boolean) {
        try {
            // A fragment not attached to an activity cannot call requireActivity, so the refresh
            // stops here. Any other failure, including a null mGUID, is logged and swallowed.
            if (!isAdded) return
            mViewModel.resolveGuidIfNeeded(
                requireActivity(), mViewModel.mGUID!!,
                reLoadData = notFinish
            )
            val richData = mViewModel.mRichData
            // Adapter, skin, time and word count refresh only when rich data exists; the cover
            // doodle, menus, alarm and encryption UI refresh either way.
            if (richData != null) {
                mAdapter?.mRichData = richData
                mAdapter?.notifyDataSetChanged()
                mViewModel.changeSkin(richData.metadata.skinId)
                updateNoteTime(richData.metadata.createTime, richData.metadata.updateTime)
                mNoteTimeLinearLayout?.updateCharacters(textLength)
                updateWordCountView(textLength)
            }
            updateCoverDoodle()
            updateMenus()
            updateAlarmTime()
            updateUIAboutEncrypt()

        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.e("WVNoteViewEditFragment", "refreshAllData error: ${e.message}", e)
        }
    }

    open fun registerAttachmentInsertCallback() {
        // The tag is unique per instance through the hash code, and the id returned is kept in
        // insertCallbackId. Registration is bound to this lifecycle.
        insertCallbackId = AiPaintAttachmentInsertManager.registerCallback(
            AiPaintAttachmentInsertManager.Priority.DETAIL,
            lifecycle,
            "WVNoteViewEditFragment@${Integer.toHexString(hashCode())}",
        ) { content, paras ->
            NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "insertAttachment: $paras")
            mAdapter?.insertFiles(content, paras)
        }
    }

    private val seamlessAnimationEndListeners = mutableListOf<() -> Unit>()

    fun registerSeamlessAnimationEndListener(listener: () -> Unit) {
        seamlessAnimationEndListeners.add(listener)
    }

    fun removeAigcSnackbarAnchor() {
        runCatching {
            // The anchor is looked up and removed each time, so a second call with no anchor
            // present does nothing.
            mEditFrame?.findViewById<CoordinatorLayout?>(R.id.aigc_snackbar_anchor)?.let {
                mEditFrame?.removeView(it)
            }
        }.onFailure {
            NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "removeAigcSnackbarAnchor error = ${it.message}")
        }
    }

    /**
     * 删除版本不兼容提示
     */
    fun removeDiffVersionTips() {
        lifecycleScope.launch(Dispatchers.Main) {
            updateDiffErrorTipsShow(false)
        }
    }

    fun removeForegroundColorSpan() {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "removeForegroundColorSpan")
        mAdapter?.removeForegroundColorSpan()
    }

    open fun removeHintText() {}

    override fun removeSlashSymbol() {
        lifecycleScope.launch(Dispatchers.Main) {
            richTextFormatOptionMenuManager?.dismissMenu()
        }
    }

    fun replaceLrcAttachment(intent: Intent) {
        val lrcId = IntentParamsUtil.getStringExtra(intent, "voice_lrc")
        val currentDuration =
            IntentParamsUtil.getLongExtra(intent, "current_duration", -1)
        val isModify = lrcId != audioPlayerHelper.peekVoiceLrcUri()
        // An absent attachment id becomes an empty string, so updateRecordHasCallLogs and
        // doAfterStopTrackingTouch never receive null.
        val modifyAttachId =
            IntentParamsUtil.getStringExtra(intent, "speech_pic_attachment_id") ?: ""
        NoteLoggers.untitledLogger.d(
            "WVNoteViewEditFragment",
            "replaceLrcAttachment currentDuration=$currentDuration,attachId=$modifyAttachId"
        )
        audioPlayerHelper.setVoiceLrcUri(lrcId)
        updateRecordHasCallLogs(modifyAttachId, lrcId.hasThirdLog())
        val isFromSmoothing: Boolean = IntentParamsUtil.getBooleanExtra(intent, "is_from_voice_smooth", false)
        val speechAttachmentId = IntentParamsUtil.getStringExtra(intent, "speech_attachment_id")
        val speechAttachmentLrcId = IntentParamsUtil.getStringExtra(intent, "speech_lrc_attachment_id")
        val speechAttachmentNewLrcId = IntentParamsUtil.getStringExtra(intent, "speech_new_lrc_attachment_id")
        // Smoothed transcripts replace the lrc attachment by attachment ids. Otherwise the
        // replacement goes through the note's speechLogInfo and is skipped entirely when that is
        // null. Both run on IO, so they may finish after this method returns and after the sync
        // broadcast below.
        if (isFromSmoothing) {
            lifecycleScope.launch(Dispatchers.IO) {
                replaceLrcAttachmentIo(
                    speechAttachmentId,
                    speechAttachmentNewLrcId,
                    this@WVNoteViewEditFragment,
                    speechAttachmentLrcId,
                )
            }
        } else {
            val speechLogInfo = mViewModel.mRichData?.speechLogInfo
            if (speechLogInfo != null) {
                // This scope is not tied to the fragment lifecycle, so the replacement keeps
                // running even if the fragment is destroyed.
                CoroutineScope(Dispatchers.IO).launch {
                    replaceLrcAttachmentSpeechLog(
                        speechLogInfo,
                        speechAttachmentId,
                        this@WVNoteViewEditFragment,
                        speechAttachmentLrcId,
                    )
                }
            }
        }

        // 更新界面lrcStart记录
        if (currentDuration != -1L) {
            audioPlayerHelper.doAfterStopTrackingTouch(currentDuration.toInt(), modifyAttachId)
        }

        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "lcrChanged:${isModify}")

        // Cloud sync is triggered only when the incoming lrc id differs from the one held by
        // audioPlayerHelper before setVoiceLrcUri replaced it, so isModify must be computed before
        // line 193.
        if (isModify) {//只有文稿有变更的时候，才进行同步
            // Notes in the default encrypted folder are not broadcast for sync unless config
            // allows private-note sync; the early return skips only the broadcast, because all
            // local updates above have already run.
            if (!ConfigUtils.isNeedToSyncPrivateNote()
                && FolderFactory.isDefaultEncryptedFolder(mViewModel.mRichData?.metadata?.folderGuid)
            ) {
                NoteLoggers.untitledLogger.w("WVNoteViewEditFragment", "not sync: disAllowSync")
                return
            }
            activity?.let {
                CloudSyncTrigger.sendDataChangedBroadcast(it)
            }
        } else {
            NoteLoggers.untitledLogger.w("WVNoteViewEditFragment", "not sync")
        }
    }

    fun resetInsertAttach() {
        mViewModel.setInsertAttachFromEditMode(null)
    }

    fun resetRebuildDialogStatus() {
        mViewModel.setCloseRebuildDialog(true)
    }

    /**
     * Clears only the enabled state of the buttons and menu items and the stored scroll offset;
     * canRedo on webUndoManager is not changed here.
     */
    fun resetUndoManager() {
        mUndoBtn?.isEnabled = false
        mRedoBtn?.isEnabled = false
        mUndoMenu?.isEnabled = false
        mRedoMenu?.isEnabled = false
        mRectScrollY = 0f
        changeReUndoDarkMode()
    }

    fun restoreViewStatus() {
        // The complete button is shown again only outside the split-screen-disabled state and when
        // not opened from a quick card or quick note.
        if (!mSplitScreenHelper.mDisableWhenSplitScreen &&
            !isFromQuickCard && !isFromQuickNote
        ) {
            mEditCompleteBtn?.visibility = View.VISIBLE
            updateToolbarAndCompleteBtn()
        }
    }

    fun safeRemoveAncherView() {
        // The anchor is removed only while it is still a child of mContent. If it has been
        // re-parented elsewhere, the reference is kept and that view is left alone.
        if (panelAnchorView != null &&
            panelAnchorView?.parent == mContent
        ) {
            mContent?.removeView(panelAnchorView)
            panelAnchorView = null
        }
    }

    fun saveAigcContentAsNewNote(isFullText:Boolean) {
        lifecycleScope.launch {
            saveAigcContentAsNewNoteCoroutine(isFullText)
        }
    }
}
