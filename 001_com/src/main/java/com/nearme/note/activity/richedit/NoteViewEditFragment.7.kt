package com.nearme.note.activity.richedit

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.util.fragment.state.FragmentStateChecker
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.entity.isEmptyWithoutCover
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.model.absolutePath
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.SpotlightView
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.SafeServiceUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.speech.wrapper.richedit.RichEditNoteType
import com.oplus.note.utils.ToastUtil
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.RichRecyclerView
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    var firstCreate: Boolean = false

    var isShowSpeechDialog: Boolean = false

    var mAdapter: RichAdapter? = null

    private var mRichSearchText: RichSearchText? = null
    private var shareDialog: Dialog? = null

    private var mNoteType: RichEditNoteType? = null

    private var mRichEditor: RichEditor? = null

    private var mRichRecyclerView: RichRecyclerView? = null

    private var mSkinView: SpotlightView? = null

    var paintEditTime: Long = 0L

    private var twoPane: Boolean = false

    var mSearchText: String? = null

    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    var isImgInsertSaved: Boolean = false

    private val encryptedActivityResultProcessor: EncryptedActivityResultProcessor<NoteViewEditFragment> =
        EncryptedActivityResultProcessor(this)

    private var encryptType: Int = 0

    private var preUiMode: Int = 0

    // 拍照弹出班itemList
    private var mPhotoPopWindow: COUIPopupListWindow? = null

    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {

        val fragmentRef: WeakReference<NoteViewEditFragment> = WeakReference(fragment)

        override fun onClickSplitScreen(
            startType: ActivityMultiWindowAllowance?,
            trigger: MultiWindowTrigger?
        ) {
            fragmentRef.get()?.splitScreen(startType, trigger)
        }

    }

    fun doReplaceSubAttachment(
        attachment: Attachment?,
        newAttachment: Attachment?,
        subAttachment: Attachment,
        newSubAttachment: Attachment?
    ) {
        // The replacement is all-or-nothing: if any of the three nullable inputs is null, no undo
        // command is added and the rich data is left untouched.
        if (attachment == null || newAttachment == null || newSubAttachment == null) {
            return
        }
        val command = attachmentCommand
        command.pictureAttachment = attachment
        command.pictureAttachmentNew = newAttachment
        command.subAttachment = subAttachment
        command.subAttachmentNew = newSubAttachment
        mUndoManager.addCommand(command)
        // Keep the replacement itself from being recorded as separate undo steps
        mUndoManager.setIgnoreRecord(true)
        // Stays -1 when no item in the rich data carries the old attachment's id; the range notify
        // below then receives -1 as its start position.
        var position = -1
        mViewModel.mRichData?.items?.firstOrNull {
            attachment.attachmentId == it.attachment?.attachmentId
        }?.let { data ->
            position = mViewModel.mRichData?.items?.indexOf(data) ?: -1
            data.attachment = newAttachment
            mViewModel.mDeletedAttachmentList.add(attachment.absolutePath(requireContext()))
        }
        // The old sub-attachment is removed under key 1 and then under a second key chosen by note
        // type: 2 for note type 2, 5 for every other type, including a null type.
        mViewModel.mRichData?.deleteSubAttachment(subAttachment, 1)
        if (mNoteType?.type == 2) {
            mViewModel.mRichData?.deleteSubAttachment(subAttachment, 2)
        } else {
            mViewModel.mRichData?.deleteSubAttachment(subAttachment, 5)
        }
        // Both the replaced picture's path and the replaced sub-attachment's path are queued for
        // deletion, so the deleted list grows by two when the picture is found and by one when it
        // is not.
        mViewModel.mDeletedAttachmentList.add(subAttachment.absolutePath(requireContext()))
        mViewModel.mRichData?.subAttachments?.add(newSubAttachment)
        mAdapter?.noteNotifyItemRangeChanged(position, 1)
        mUndoManager.setIgnoreRecord(false)
        NoteLogger.logger.log(
            Log.ERROR, "NoteViewEditFragment",
            " doReplaceSubAttachment delete size ${mViewModel.mDeletedAttachmentList.size}"
        )
    }

    fun doScan(f: Boolean) {
        val inMultiWindowMode = isInMultiWindowMode()
        // Scanning proceeds only when both the window check and the flag are false; either one
        // being true switches to view mode and shows a toast chosen by which condition held.
        val isClickItem = !inMultiWindowMode && !f
        if (!isClickItem) {
            enterViewMode()
            ToastUtil.show(
                this,
                if (inMultiWindowMode) {
                    R.string.literati_no_use_in_mutiwindow
                } else {
                    R.string.literati_no_use_in_zoomwindow
                },
                0,
                2
            )

            return
        }

        GuideTipManager.setTipsShowed("key_scan_text_red_dot")
        refreshCamRedDot()
        doOpenScanDocument()
    }

    private fun doShare(isLongPicShare: Boolean = false) {
        docExportModelWrapper.loadExport()
        shareDialog = NoteViewEditFragmentShareHelper.doShare(this, mViewModel, isLongPicShare,
            docExportModelWrapper.isExportSupport().value == true)
    }

    fun doTakePhoto(localId: String?) {
        try {
            mPhotoPopWindow?.superDismiss()
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE, null)
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            // The capture target is a temp file derived from localId and exposed through the
            // FileProvider authority, so the camera app writes into the app's own storage.
            val fileName: String = ThumbFileManager.getTempPictureFullName(localId)
            NoteLogger.logger.log(Log.DEBUG, "NoteViewEditFragment", "doTakePhoto: strFilePath: $localId")
            val file = File(fileName)
            val fileUri =
                FileProvider.getUriForFile(requireContext(), "com.nearme.note.image", file)
            // The read grant travels with the intent, so the capture app gets access to the output
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
            intent.putExtra("return-data", true)
            // Request code 2 must match the code the result handler checks for a captured photo.
            startActivityForResult(intent, 2)
            // The processing flag is raised only after the capture activity has launched, so a
            // failed launch never leaves it set; in children mode it is not set at all.
            if (UiHelper.isChildrenMode().not()) {
                mViewModel.insertProcessing = true
            }
        } catch (e: ActivityNotFoundException) {
            (mCoverDoodlePresenter)?.inserting = false
            Toast.makeText(context, R.string.activity_no_found, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            (mCoverDoodlePresenter)?.inserting = false
            NoteLogger.logger.log(Log.ERROR, "NoteViewEditFragment", e.message)
        }
    }

    fun editorHasContent(): Boolean {
        val hasText = !isEmptyWithoutCover(mViewModel.mRichData)
        val hasDoodle = !isStrokeEmpty()
        NoteLogger.logger.log(Log.DEBUG, "NoteViewEditFragment", "hasText:$hasText, hasDoodle:$hasDoodle")
        return hasText || hasDoodle
    }

    private fun encrypt() {
        // If a settings password already exists the note is encrypted directly; otherwise the
        // password flow starts first, and encryptType 1 marks that this result is pending.
        if (SafeServiceUtils.hasSettingsPassword(context)) {
            encryptRichNote()
        } else {
            encryptType = 1
            encryptedActivityResultProcessor.startEncrypt()
        }
    }

    private fun encryptRichNote() {
        val richVersionDesc = mViewModel.mRichData?.metadata
        DataStatisticsHelper.noteUserOps("NoteViewEditFragment", "01010203",
            richVersionDesc)
        // The folder's encrypted state decides both the tip text, which is negated, and the
        // encrypt direction passed to the view model.
        val isEncryptedToFast = noteBookViewModel.currentDetailFolderEncrypted

        UiHelper.showEncryptOrDecryptTips(requireActivity(), !isEncryptedToFast)
        mViewModel.encrypt(lifecycleScope, isEncryptedToFast) {
            mViewModel.mRichData?.let {
                mAdapter?.mRichData = it
                mAdapter?.notifyDataSetChanged()
            }
        }
        updateUIAboutEncrypt()
        updateAddWidgetMenuVisible()
        // The save is requested right after the encrypt call is launched and is not chained onto
        // the callback, so it can run before the adapter refresh above.
        saveNoteAndDoodle(true)
    }

    /**
     * 退出画笔编辑状态。
     */
    private fun exitPaintWindow() {
        if (FragmentStateChecker.isPaintWindowShowing(this)) {
            enterViewMode()
        }
    }

    private fun finishInternal() {
        NoteLogger.logger.log(Log.DEBUG, "NoteViewEditFragment", "finishInternal in...twoPane=$twoPane")
        mViewModel.clearCache()
        SplitScreenWatcher.removeNote(this.hashCode().toString())
        if (twoPane) {
            lifecycleScope.launch {
                // The coroutine can resume after the fragment has been detached; without arguments
                // or a context there is nothing left to finish.
                if (arguments == null || context == null) {
                    return@launch
                }
                if (mCoverDoodlePresenter?.isNeedSaveDoodle() == true) {
                    saveDoodle(true)
                } else {
                    // While an inserted image is still unsaved, finishing is refused with a
                    // "saving" toast and the user must retry.
                    if (!isImgInsertSaved) {
                        NoteLogger.logger.log(Log.DEBUG, "NoteViewEditFragment", "finishInternal saving img")
                        ToastUtil.show(this@NoteViewEditFragment, R.string.paint_saving, 0, 2)
                        return@launch
                    }

                    NoteLogger.logger.log(Log.DEBUG, "NoteViewEditFragment", "finishInternal isImgInsertSaved")
                    // Audio is kept playing so the new activity can continue playback; the
                    // single-pane branch below only stops the voice when this flag is clear.
                    audioPlayViewModel.keepPlayingAudio = true
                    requireContext().startActivity(createNewIntent(true))
                }
            }
        } else {
            if (!audioPlayViewModel.keepPlayingAudio) {
                voiceDestroy()
            }
            activity?.finish()
        }
    }

    fun finishSkinRender(needAnim: Boolean) {
        mRichRecyclerView?.onSkinRenderFinished()
        val mSkin = mSkinView
        if (mSkin != null) {
            mSkin.setDrawSrc(true)
            mSkin.invalidate()
        }
        if (mViewModel.mIsCreateNote && mViewModel.isFirstCreateNote && !needAnim) {
            finishSkinRenderWithCreateNote()
        } else {
            finishSkinRenderWithoutCreateNote()
        }
    }

    private fun finishSkinRenderWithCreateNote() {
        // Waits 400 ms when animators are enabled and 200 ms when they are disabled, so mode
        // changes start after the skin transition.
        val delayTime = if (ValueAnimator.areAnimatorsEnabled()) 400L else 200L
        // Cleared at once so a second render completion takes the non-create path.
        mViewModel.isFirstCreateNote = false
        mAdapter?.adjustFocusToContent()
        mRichRecyclerView?.postDelayed({
            val viewModel = mViewModel
            if (viewModel.mIsFromGlobalMenu) {
                viewModel.mCurrentUiMode.enterViewMode()
            } else {
                if (mViewModel.mIsFromPencil) {
                    paintEditTime = System.currentTimeMillis()
                    viewModel.mCurrentUiMode.enterOverlayMode()
                } else {
                    viewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
                }
            }
            viewModel.apply {
                mIsFromGlobalMenu = false
            }
            restoreViewStatus()
            mRichEditor?.mToolbar?.setToolbarEnabled(true)

            // Previous UI mode 2 suppresses the first-create flag.
            if (preUiMode != 2) {
                firstCreate = true
            }

            mAdapter?.notifyDataSetChangedBeforeHideTitleAndShowSoftInput(false, ShowEditorAction(this))
        }, delayTime)
    }

    private fun finishSkinRenderWithoutCreateNote() {
        // UI mode value 3 is treated as the soft keyboard being visible.
        val imeVisible = mViewModel.mCurrentUiMode.value == 3

        NoteLogger.logger.log(Log.DEBUG, "NoteViewEditFragment", "finishSkinRender else imeVisible: $imeVisible")
        mRichSearchText = RichSearchText(mSearchText, mViewModel.mRichData)
        val emptyData = TextUtils.isEmpty(mSearchText)
        // A type-2 note with the speech dialog showing skips the full refresh.
        if (mNoteType == null || mNoteType?.type != 2 || !isShowSpeechDialog) {
            mAdapter?.notifyDataSetChanged()
        }
        // Search highlighting is scheduled only when there is a query and the keyboard is hidden;
        // the editor is made visible directly otherwise.
        if (!emptyData && !imeVisible && mRichEditor?.mRichRecyclerView != null) {
            mRichEditor?.let {
                it.post(PaintViewPostAction(this, 0))
                it.postDelayed(RichEditDelayedAction(this, 2), 100L)
            }
        } else {
            mRichEditor?.visibility = View.VISIBLE
        }
        if (audioPlayerHelper.isPlayingAndShowing()) {
            // Voice type 2 keeps the player UI while audio is playing and shown; type 0 resets it
            // only when no speech dialog is up.
            mViewModel.mVoiceType.value = 2
        } else if (!isShowSpeechDialog) {
            mViewModel.mVoiceType.value = 0
        }

    }
}
