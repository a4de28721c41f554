package com.nearme.note.activity.richedit

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.absolutePath
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.speech.utils.loadSpeechRecord
import com.oplus.note.utils.showToast
import shared.util.fragment.state.FragmentStateChecker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun realShowDialogCoroutine(
    attachment: Attachment?,
    noteViewEditFragment: NoteViewEditFragment
) {
    if (attachment == null) {
        withContext(Dispatchers.IO) {
            voiceAttachmentCoroutine(noteViewEditFragment)
        }
        withContext(Dispatchers.Main){
            voiceInsertCoroutine(noteViewEditFragment)
        }

    } else {

        val absolutePath1 = absolutePath(
            attachment,
            MyApplication.appContext
        )
        val speechRecord = withContext(Dispatchers.IO) {
            loadSpeechRecord(absolutePath1)
        }
        // Only a missing record on an attachment whose state is not 1 blocks the dialog; a state-1
        // attachment opens it even without a record.
        if (speechRecord == null && attachment.state != 1) {
            noteViewEditFragment.showToast(R.string.syncing_files_with_cloud)
            NoteLogger.logger.log(
                5,
                "RichAdapter",
                "realShowDialog return Syncing files with cloud, please try again later "
            )
        } else {
            withContext(Dispatchers.IO){
                saveVoiceAttachmentCoroutine(noteViewEditFragment, attachment)
            }
            withContext(Dispatchers.Main){
                showSpeechInputDialogCoroutine(noteViewEditFragment)
            }

        }
    }
}

private suspend fun voiceAttachmentCoroutine(noteViewEditFragment: NoteViewEditFragment){
    noteViewEditFragment.mVoiceAttachmentPath = null

}

private suspend fun voiceInsertCoroutine(noteViewEditFragment: NoteViewEditFragment){
    noteViewEditFragment.showSpeechInputDialog(noteViewEditFragment.mVoiceAttachmentPath)

}

private suspend fun saveVoiceAttachmentCoroutine(noteViewEditFragment: NoteViewEditFragment, attachment: Attachment?){
    noteViewEditFragment.mVoiceAttachmentPath = noteViewEditFragment.saveVoiceAttachment(attachment)
    NoteLogger.logger.log(
        3,
        "NoteViewEditFragment",
        "realShowDialog"
    )
    // Fall back to the attachment's absolute path when saving gives no path. The context check
    // keeps requireContext from throwing once detached.
    if (noteViewEditFragment.mVoiceAttachmentPath == null && noteViewEditFragment.context != null) {
        noteViewEditFragment.mVoiceAttachmentPath = attachment?.let {
            absolutePath(
                it,
                noteViewEditFragment.requireContext()
            )
        }
    }
}

private suspend fun showSpeechInputDialogCoroutine(noteViewEditFragment: NoteViewEditFragment){
    noteViewEditFragment.showSpeechInputDialog(noteViewEditFragment.mVoiceAttachmentPath)
}

private suspend fun loadLrcAttachmentCoroutine(
    speechLogInfo: SpeechLogInfo,
    noteViewEditFragment: NoteViewEditFragment
) {

        // The lookup runs on the caller's dispatcher; only the assignment moves to Main.
        val richData = RichNoteRepository.findById(speechLogInfo.richNoteId)
        val lrcAttachment = richData?.lrcAttachment
        withContext(Dispatchers.Main) {
            setLrcAttachmentCoroutine(noteViewEditFragment, lrcAttachment)
        }
}

/**
 * Both the adapter and view model copies are updated so they agree; a null value clears both.
 */
private suspend fun setLrcAttachmentCoroutine(noteViewEditFragment: NoteViewEditFragment, lrcAttachment: Attachment?){
    noteViewEditFragment.mAdapter?.mRichData?.apply {
        this.lrcAttachment = lrcAttachment
    }
    noteViewEditFragment.mViewModel.mRichData?.apply {
        this.lrcAttachment = lrcAttachment
    }
}

class ViewModelFactoryHolder private constructor() : () -> Any {

    companion object {
        private val factory = ViewModelFactoryHolder()

        fun instanceFactory(): ViewModelFactoryHolder {
            return factory
        }
    }

    /**
     * The holder is a single shared instance, but every call builds a new factory.
     */
    override fun invoke(): Any {
        return ViewModelProvider.AndroidViewModelFactory(MyApplication.application)
    }
}

class RecyclerMarginAdjuster(
    private val fragment: NoteViewEditFragment,
    private val marginRecyclerParams: ViewGroup.LayoutParams?,
    private val excludePad: Boolean,
    private val paddingDelta: Ref.IntRef,
    private val recyclerBottomMargin: Ref.IntRef,
    private val paintViewParams: ViewGroup.LayoutParams?,
    private val paintBottomMargin: Ref.IntRef,
) : () -> Unit {

    override fun invoke() {
        // Only the scale compensation is skipped when isInvalid reports the fragment; the layout
        // updates below still run.
        if (!FragmentStateChecker.isInvalid(fragment)) {
            this.fragment.mRichRecyclerView?.let { recyclerView ->
                if (recyclerView.scaleY > 1.0) {
                    val layoutParams = this.marginRecyclerParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        // Compensate the bottom margin for the recycler view's vertical scale
                        recyclerBottomMargin.element += ((((recyclerView.height).toFloat() - (this.paintBottomMargin.element - layoutParams.bottomMargin)) - (recyclerView.height.toFloat() - (this.paintBottomMargin.element - layoutParams.bottomMargin)) / recyclerView.scaleY).toInt())
                    }
                }
            }
        }
        val marginParams = this.marginRecyclerParams
        if (marginParams is ConstraintLayout.LayoutParams) {
            if (this.fragment.isDevicePad && !this.excludePad) {
                // The pad height cut is applied on each call, not once.
                marginParams.height -= this.paddingDelta.element
            }
            NoteLogger.logger.log(
                3,
                "NoteViewEditFragment",
                "marginRecyclerParams.bottomMargin:${marginParams.bottomMargin}--recyclerViewMargin:${this.recyclerBottomMargin.element}"
            )
            // Only reassign when the margin differs, since setLayoutParams requests a new layout.
            if (marginParams.bottomMargin != this.recyclerBottomMargin.element) {
                marginParams.bottomMargin = this.recyclerBottomMargin.element
                this.fragment.mRichRecyclerView?.setLayoutParams(this.marginRecyclerParams)
            }
        }
        val paintParams = this.paintViewParams
        if (paintParams is ViewGroup.MarginLayoutParams && paintParams.bottomMargin != this.paintBottomMargin.element) {
            // The paint view's initial margin is only pushed when the pad height cut above did not
            // apply.
            if (!(this.fragment.isDevicePad && !this.excludePad)) {
                this.fragment.mRichEditor?.setPaintViewInitMargin(this.paintBottomMargin.element)
            }
            paintParams.bottomMargin = this.paintBottomMargin.element
            this.fragment.mPaintView?.setLayoutParams(this.paintViewParams)
        }
    }
}

class PostRecyclerUpdate(private val fragment: NoteViewEditFragment) : () -> Unit {

    override fun invoke() {
        this.fragment.mRichRecyclerView?.post(RichEditDelayedAction(this.fragment, 18))
    }
}
