package com.nearme.note.activity.richedit

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.main.FolderPanelHostFragment
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.speech.SpeechListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// This excerpt is the last part of the fragment that hosts the rich note editor. It covers
// the speech recognition callback, the split screen listener and the companion factory.
// Members of the fragment that this part uses, declared elsewhere in the class:
//   fun setMenuIsEnable(enable: Boolean)
//   fun splitScreen(allowance: ActivityMultiWindowAllowance, trigger: MultiWindowTrigger)
//   fun dismissSpeechDialog()
//   val mAdapter: RichAdapter?
//   val mCoverDoodlePresenter: CoverDoodlePresenter?
//   val mNoteType: RichEditNoteType?
//   val mRichEditor: RichEditor?
//   val mViewModel: NoteViewRichEditViewModel
//   var mIsShowVioceToast: Boolean
//   var isShowSpeechDialog: Boolean
//   fun updateToolBarMenuEnable()
class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    companion object {
        public var bubbleTipIsolation: Boolean = false

        /**
         * Keys written here are the ones the fragment reads back from its arguments. A null note,
         * folder or search text is stored as null.
         */
        public fun newInstance(
            twoPane: Boolean = false,
            richNoteWithAttachments: RichNoteWithAttachments? = null,
            folderId: String? = null,
            folderName: String? = null,
            searchText: String? = null,
            hasOffset: Boolean = false,
            noteDetailType: Int = 3,
            playingUUID: String = ""
        ): NoteViewEditFragment {
            val args = Bundle()
            args.putParcelable("note", richNoteWithAttachments)
            args.putString("note_folder_guid", folderId)
            args.putString("note_folder", folderName)
            args.putBoolean("twopane", twoPane)
            args.putString("search_text", searchText)
            args.putBoolean("hasOffset", hasOffset)
            args.putInt("NoteDetailType", noteDetailType)
            args.putString("playing_uuid", playingUUID)
            // Arguments must be attached before the fragment is added.
            return NoteViewEditFragment().also {
                it.arguments = args
            }
        }

        // 是否是首次打开
        var isFirstOpen = true

        // Whether the current input is from a pen.
        public var isPencilTouch = false

        public var mJustCloseOcr: Boolean = false

        public var onPausing: Boolean = false

    }


    /**
     * Holds the fragment weakly so the listener does not keep it alive. Clicks after the fragment
     * is collected do nothing.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) :
        SplitScreenListener {
        private val fragmentRef = WeakReference(fragment)
        override fun onClickSplitScreen(
            allowance: ActivityMultiWindowAllowance,
            trigger: MultiWindowTrigger
        ) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    //语音录制结果Callback
    class SpeechResultCallback(fragment: NoteViewEditFragment) : SpeechListener {

        /**
         * Weak reference, so every callback first checks that the fragment still exists.
         */
        private val fragmentRef = WeakReference(fragment)
        val fragment: NoteViewEditFragment?
            get() = fragmentRef.get()

        override fun onSpeechDialogDismissed() {
            fragment?.run {
                mIsShowVioceToast = false
                isShowSpeechDialog = false
            } ?: return
        }

        /**
         * Errors are handled only for type 2. Only code "100051" closes the dialog, and it does so
         * twice: through the fragment, then through the helper that takes this callback.
         */
        override fun onErrorRecord(errorCode: String?) {
            val fragment = fragment ?: return
            if (fragment.mNoteType?.type != 2) {
                return
            }
            if (errorCode != null) {
                NoteLogger.logger.log(3, "NoteViewEditFragment", "SpeechDialog onErrorRecord errorCode: $errorCode")

                if (errorCode == "100051") {
                    // The close runs on the main dispatcher inside lifecycleScope, so it is
                    // dropped if the fragment's lifecycle has already ended.
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        fragment.dismissSpeechDialog()
                        dismissSpeechDialog(fragment, this@SpeechResultCallback)
                    }
                }
            }
        }


        override fun onSpeechDialogHidden() {
            fragment?.let {
                it.mIsShowVioceToast = false
                it.isShowSpeechDialog = false
            } ?: return
        }

        override fun onDialogHeightChanged(height: Int) {
            NoteLogger.logger.log(3, "NoteViewEditFragment", "SpeechDialog notifyDialogHeight $height")
            val fragment = fragment ?: return
            fragment.mRichEditor?.updateSpeechDialogHeight(height)
        }


        /**
         * Resets the dialog flags, voice input and menu state before anything type-specific. The
         * stop notification is queued last, after these updates.
         */
        override fun onStopped() {
            val logger = NoteLogger.logger
            logger.log(3, "NoteViewEditFragment", "SpeechDialog onStopped  ")
            val fragment = fragment ?: return
            fragment.mIsShowVioceToast = false
            fragment.isShowSpeechDialog = false
            fragment.mViewModel.apply {
                setVoiceInput(false)
            }
            fragment.setMenuIsEnable(true)
            val type = fragment.mNoteType?.type
            logger.log(3, "NoteViewEditFragment", "SpeechDialog onStopped type=$type")
            // Only type 2 refreshes the toolbar and reloads audio attachment info here.
            if (type == 2) {
                fragment.updateToolBarMenuEnable()
                fragment.mAdapter?.reLoadAudioAttachmentInfo()
            }
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                notifyStopped(type, fragment, this@SpeechResultCallback)
            }
        }

        /**
         * Type 2 refreshes the toolbar. Every other type, including a null mNoteType, blocks
         * doodling for the length of the recording.
         */
        override fun onStarted() {
            NoteLogger.logger.log(3, "NoteViewEditFragment", "SpeechDialog onStarted")
            val fragment = fragment ?: return
            fragment.mViewModel.apply {
                setVoiceInput(true)
            }
            val type = fragment.mNoteType?.type
            if (type == 2) {
                fragment.updateToolBarMenuEnable()
            } else {
                // 语音录制过程中涂鸦不可用
                fragment.mCoverDoodlePresenter?.setSpeech(true)
            }
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                notifyStarted(fragment, type)
            }
        }

        /**
         * The keep-attachment choice is only forwarded for type 2 notes.
         */
        override fun onKeepAttachmentChanged(isKeep: Boolean) {
            val fragment = fragment ?: return
            if (fragment.mNoteType?.type != 2) {
                return
            }
            fragment.mViewModel.apply {
                setKeepSpeechAttachment(isKeep)
            }
        }

        /**
         * Gives up early once the fragment is collected. A lone "\n" final result is dropped when
         * the current speech text already has a line break, or when the adapter or its speech text
         * is null.
         */
        override fun onRecognizeResult(result: String?, isFinalResult: Boolean) {
            val logger = NoteLogger.logger
            logger.log(3, "NoteViewEditFragment", "SpeechDialog onRecognizeResult result = $result, isFinalResult=$isFinalResult")
            val fragment = fragment ?: return
            val isContainCarriageReturn =
                if (fragment.mAdapter?.getSpeechText()?.contains("\n") != false) {
                    true
                } else {
                    false
                }

            if (isFinalResult && result != null && result.length == 1
                && TextUtils.equals(result, "\n") && isContainCarriageReturn
            ) {
                // 最终结果只是一个换行符且已有换行时忽略
                return
            }

            // Empty and null results are skipped, so a null result never reaches
            // saveRecognizedText or the length check.
            if (!TextUtils.isEmpty(result)) {
                // Saving is queued on the main dispatcher, so the character count read just below
                // can still exclude the text being saved.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    fragment.saveRecognizedText(result, isFinalResult)
                }
                val totalCharCount = fragment.mViewModel.mRichData?.totalCharCount
                // Throws when mRichData or its count is null. Once the count is 30,000 or more, a
                // final result closes the dialog; partial results never do.
                if (totalCharCount!! >= 30_000 && isFinalResult) {
                    // 详情文本总数量达到最大30000字符时结束录制
                    fragment.dismissSpeechDialog()
                    logger.log(3, "NoteViewEditFragment", "Voice text length reached the max length")
                }
            }
        }

        /**
         * Returns without checking for non-type-2 notes. checkDuration runs on the IO dispatcher
         * and suspends the caller until it finishes.
         */
        suspend fun checkVoiceAttachmentDuration(filePath: String?) {
            val fragment = fragment ?: return
            if (fragment.mNoteType?.type != 2) {
                return
            }
            withContext(Dispatchers.IO) {
                checkDuration(filePath, fragment)
            }
        }
    }

}
