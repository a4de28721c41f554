package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.model.absolutePath
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.ConfigUtils
import com.nearme.note.zoomwindow.ZoomWindowUtils
import com.ixlalor.note.R
import com.oplus.note.logger.AppLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.utils.showToast
import com.oplus.note.view.floatingmenu.FloatingMenuManager
import com.oplus.richtext.editor.view.RichRecyclerView
import java.util.concurrent.atomic.AtomicInteger

// This file shows part of NoteViewEditFragment. This part handles the back press:
// it lets an open floating menu take it first, clears cover doodle data, leaves edit
// or view mode, and ends search mode before the press is consumed or passed on.
// Members used here and declared elsewhere in the class:
//   val audioPlayViewModel: NoteViewEditAudioPlayViewModel
//   val mViewModel: NoteViewRichEditViewModel
//   val isInMultiWindowMode: Boolean
//   fun voiceDestroy()
class NoteViewEditFragment : FolderPanelHostFragment(),DialogFactory.DialogOnClickListener {
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mIsShowVioceToast = false;
    private var mOnEditCompleteListener: ((noteEdited: Boolean) -> Unit)? = null
    private var mRichRecyclerView: RichRecyclerView? = null
    private var searchOperationController: SearchOperationController? = null
    private val insertAtomicInteger = AtomicInteger()

    @SuppressLint("NewApi")
    fun onBackPressed(): Boolean {
        // An open floating menu handles the press first, before any audio, cover or mode state is
        // touched.
        if (FloatingMenuManager.getFloatingMenu(activity)?.handleBackPressed() == true) {
            return true
        }
        if (mCoverDoodlePresenter != null) {
            mCoverDoodlePresenter?.setSaveWithNode(false)
        }
        val playingUUID: String = arguments?.getString("playing_uuid", "") ?: ""
        AppLogger.DEFAULT.log(3, "NoteViewEditFragment", "onBackPressed playingUUID = $playingUUID")
        // A missing or blank playing_uuid argument yields false, so playback is stopped.
        audioPlayViewModel.keepPlayingAudio = !playingUUID.isBlank()
        if(!audioPlayViewModel.keepPlayingAudio){
            voiceDestroy()
        }
        mIsShowVioceToast = false;
        // Attachments are still being inserted: keep the page open until they finish
        if (insertAtomicInteger.get() > 0) {
            AppLogger.DEFAULT.log(3, "NoteViewEditFragment", "onBackPressed insertAtomicInteger = ${insertAtomicInteger.get()}")
            showToast(R.string.skin_preview_loading)
            return true
        }
        // True means the press is consumed by switching from edit to view mode instead of closing
        // the page.
        var hasMultiPaneChanged = mViewModel.mCurrentUiMode.isEditMode
        if (hasMultiPaneChanged) {
            mViewModel.mCurrentUiMode.enterViewMode()
            mOnEditCompleteListener?.invoke(false)
        } else {
            mRichRecyclerView?.setInterceptListener(null)
            if (ConfigUtils.isSupportOverlayPaint()) {
                if (mCoverDoodlePresenter?.isCoverPaintEmpty() == true) {
                    // Cover files are queued for deletion only when the note became empty but the
                    // original was not; the cover references below are cleared whenever the cover
                    // paint is empty.
                    if (isEmpty(mViewModel.mRichData) && !isEmpty(mViewModel.mOriginalRichData)){
                        val coverPictureFilePath = mViewModel.mRichData?.coverPictureAttachment?.absolutePath(requireContext())
                        val sunCoverFilePath = mViewModel.mRichData?.findSunAttachmentCover()?.absolutePath(requireContext())
                        coverPictureFilePath?.let { mViewModel.mDeletedAttachmentList.add(it) }
                        sunCoverFilePath?.let { mViewModel.mDeletedAttachmentList.add(it) }
                    }
                    mViewModel.mRichData?.coverPictureAttachment = null
                    val sunCover: Attachment? = mViewModel.mRichData?.findSunAttachmentCover()
                    mViewModel.mRichData?.subAttachments?.remove(sunCover)
                }
            }
            mViewModel.verifyDataForRecycle()
        }
        // This block runs after either branch above, so in multi-window or zoom window the cover
        // cleanup also follows leaving edit mode, and the press is passed on even when edit mode
        // was just left.
        if (isInMultiWindowMode || ZoomWindowUtils.getCurrentZoomWindowState(activity)) {
            mRichRecyclerView?.setInterceptListener(null)
            if (ConfigUtils.isSupportOverlayPaint()) {
                if (mCoverDoodlePresenter?.isCoverPaintEmpty() == true) {
                    if (isEmpty(mViewModel.mRichData) && !isEmpty(mViewModel.mOriginalRichData)){
                        val coverPictureFilePath = mViewModel.mRichData?.coverPictureAttachment?.absolutePath(requireContext())
                        val sunCoverFilePath = mViewModel.mRichData?.findSunAttachmentCover()?.absolutePath(requireContext())
                        coverPictureFilePath?.let { mViewModel.mDeletedAttachmentList.add(it) }
                        sunCoverFilePath?.let { mViewModel.mDeletedAttachmentList.add(it) }
                    }
                    mViewModel.mRichData?.coverPictureAttachment = null
                    val sunCover: Attachment? = mViewModel.mRichData?.findSunAttachmentCover()
                    mViewModel.mRichData?.subAttachments?.remove(sunCover)
                }
            }
            mViewModel.verifyDataForRecycle()
            hasMultiPaneChanged = false
        }
        // Ending search mode overrides the result to true, so the press is consumed even in
        // multi-window or zoom window.
        if(searchOperationController?.isSearchMode() == true){
            searchOperationController?.quitSearchMode()
            hasMultiPaneChanged = true
        }
        // Unregisters this fragment, keyed by its hash code, only when the press is passed on and
        // the page is leaving.
        if (!hasMultiPaneChanged) {
            SplitScreenWatcher.removeNote(hashCode().toString())
        }
        // True consumes the back press; false lets the caller continue with closing.
        return hasMultiPaneChanged
    }
}
