package com.nearme.note.activity.richedit

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.result.MediaPickRequest
import com.nearme.note.activity.result.pickMediaRequest
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.model.absolutePath
import com.nearme.note.paint.PaintActivity
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.FileUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.speech.SpeechDialog
import com.oplus.note.speech.SpeechManager
import com.oplus.note.speech.utils.SpeechAssets
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.RichEditText
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {
    private var twoPane: Boolean = false
    private var mRichEditor: RichEditor? = null
    private var needInsertEnd = false
    var mAdapter: RichAdapter? = null
    private var albumResultLauncher: ActivityResultLauncher<MediaPickRequest>? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    var mSpeechDialog: SpeechDialog? = null
    var isImgInsertSaved = false

    /**
     * Holds the fragment through a WeakReference, so a split-screen callback that arrives after
     * the fragment is gone does nothing.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        val fragmentRef = WeakReference(fragment)

        override fun onClickSplitScreen(
            allowance: ActivityMultiWindowAllowance?,
            trigger: MultiWindowTrigger?
        ) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    /**
     * Returns null after showing a toast when the note has no guid, the image limit is reached,
     * decoding yields no bitmap, or the bitmap is over the size cap; otherwise it returns the
     * saved attachment.
     */
    private suspend fun doInsertPicturePre(
        type: Int,
        uri: Uri?,
        bitmap: Bitmap? = null,
        notifyBroadcast: Boolean = true
    ): Attachment? = withContext(Dispatchers.IO){
        val noteGuid = mViewModel.mRichData?.noteGuid
        if (noteGuid == null) {
            withContext(Dispatchers.Main){ InsertImgFailContextToast(this@NoteViewEditFragment) }
            return@withContext null
        } else {
            val picAttachment = Attachment(
                type = 0,
                richNoteId = noteGuid
            )
            val photoBitmap: Bitmap? = when (type) {
                2 -> {
                    val picPath = ThumbFileManager.getTempPictureFullName(noteGuid)
                    val bitmap = MediaUtils.getThumbBitmapFromPath(picPath)
                    // Launched as a child of the IO withContext block, so doInsertPicturePre does
                    // not return until InsertCameraImgCoroutine has finished with the temp camera
                    // file.
                    launch {
                        InsertCameraImgCoroutine(this@NoteViewEditFragment, picPath)
                    }
                    bitmap
                }
                1 -> {
                    // A uri takes priority over the passed bitmap; the bitmap is only used when
                    // uri is null.
                    if (uri != null) MediaUtils.getThumbBitmapFromUri(uri) else bitmap
                }
                7 -> {
                    // Yields null when the fragment has no context, which then takes the
                    // insert-failed path below.
                    context?.assets?.open(SpeechAssets.IMAGE_ASSET_NAME)?.let {
                        MediaUtils.getThumbBitmapFromInputStream(it)
                    }
                }
                1002 -> {
                    if (uri != null) MediaUtils.getThumbBitmapFromUri(uri) else bitmap
                }
                else -> {
                    bitmap
                }
            }
            // The image-limit check runs after the bitmap has been decoded, so at the limit the
            // decode work is discarded and no attachment is created.
            val reachImageLimit = mAdapter?.mRichData?.reachImageLimit() == true
            if (reachImageLimit){
                withContext(Dispatchers.Main){ ShowAttrLimitToast(this@NoteViewEditFragment) }
                return@withContext null
            }

            if (photoBitmap == null) {
                withContext(Dispatchers.Main){ InsertImgFailToast(this@NoteViewEditFragment) }
                return@withContext null
            }

            // 100 MB
            if (photoBitmap.byteCount > 104857600) {
                withContext(Dispatchers.Main){ ShowBitmapTooLargeToast(this@NoteViewEditFragment) }

                return@withContext null
            }

            NoteLogger.general.log(
                3,
                TAG,
                "doInsertPic $noteGuid picPath = ${picAttachment.attachmentId}"
            )

            // The thumbnail is cached under the new attachment id before the file exists, so the
            // adapter can draw it while the save is still running.
            mAdapter?.apply { cache(picAttachment.attachmentId, photoBitmap) }
            picAttachment.picture = Picture(photoBitmap.width, photoBitmap.height)

            // Reset before the file write so that, while saving is in progress, the flag never
            // reports a save from an earlier insert.
            isImgInsertSaved = false
            val nativeFullPath: String = picAttachment.absolutePath(MyApplication.appContext)
            val size = FileUtil.saveBmpToFile(photoBitmap, nativeFullPath)

            val localIntent = Intent()
            localIntent.action = "oplus.intent.action.SAVE_PICTURE_COMPLETE"
            localIntent.putExtra("noteGuid", picAttachment.richNoteId)
            // With notifyBroadcast false no broadcast is sent and isImgInsertSaved stays false
            // here, even though the bitmap has already been written.
            if (notifyBroadcast) {
                isImgInsertSaved = true
                LocalBroadcastManager.getInstance(MyApplication.appContext).c(localIntent)
            }
            withContext(Dispatchers.Main){ MarkImgInsertSavedCoroutine(size, this@NoteViewEditFragment) }
            return@withContext picAttachment
        }
    }

    fun doOpenAlbum() {
        try {
            Log.i(TAG, "insertPic start")
            mCoverDoodlePresenter?.setInserting(true)
            // Falls back to DEFAULT_MAX_PICK (50) when there is no adapter to supply a clip count.
            albumResultLauncher?.launch(pickMediaRequest(Intent.ACTION_GET_CONTENT, GALLERY_IDENTITY, mAdapter?.getMaxClipCount() ?: DEFAULT_MAX_PICK), null)
            // In children mode the insert-processing state is not set when the album opens.
            if (!UiHelper.isChildrenMode()) {
                mViewModel.setInsertProcessing(true)
            }
        } catch (e: Throwable) {
            NoteLogger.general.log(6, TAG, e.message)
            Toast.makeText(context, R.string.activity_no_found, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 打开涂鸦
     */
    private fun doOpenPaint(picAttachment: Attachment? = null,
                            paintAttachment: Attachment? = null) {
        NoteLogger.general.log(3, TAG, "--doOpenPaint--")

        StatisticsUtils.setEventPaintOpen(paintAttachment != null)

        val intent = Intent(context, PaintActivity::class.java)
        val noteId = mViewModel.mRichData?.noteGuid
        // The fragment hash is stored on the view model and sent with the intent, so a result from
        // PaintActivity can be matched to this fragment instance.
        mViewModel.hashCode = this.hashCode()
        val bundle = Bundle()
        bundle.putString("key_note_id", noteId)
        picAttachment?.let {
            bundle.putParcelable("key_picture_attachment", it)
        }
        paintAttachment?.let {
            bundle.putParcelable("key_paint_attachment", it)
        }
        intent.putExtras(bundle)
        intent.putExtra("hash_code", mViewModel.hashCode)
        intent.putExtra("twopane", twoPane)
        startActivityForResult(intent, 5)
        // Insert-processing is left on only when the note is still empty after the paint screen is
        // opened.
        mViewModel.setInsertProcessing(mViewModel.mRichData.isEmpty())
    }

    private fun doOpenScanDocument() {
        // Evaluated before edit mode is entered, because entering edit mode can change the state
        // that EditStateChecker inspects.
        needInsertEnd = EditStateChecker.shouldInsertAtEnd(this)
        val ocrScannerManager = OcrScannerManager
        if (ocrScannerManager.isSuperTextAppExist(context)) {
            NoteLogger.general.log(3, TAG, "doOpenScanDocument type super text")
            try {
                // Edit mode is entered and the cursor shown before the super text service starts,
                // so recognised text has a focused field to go into.
                if (!mViewModel.mCurrentUiMode.isEditMode) {
                    mViewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
                    mAdapter?.updateFocused(true)
                    mRichEditor?.absToolbar?.refreshEditState()
                    mAdapter?.getFocusEditText { view, _ ->
                        val editText = view as? RichEditText
                        editText?.isCursorVisible = true
                        if (needInsertEnd && editText != null) {
                            // Moves the cursor to the end so the scanned text is appended after
                            // the existing content.
                            editText.setSelection(editText.length())
                        }
                    }
                }
                context?.startForegroundService(ocrScannerManager.createSuperTextIntent())
            } catch (e: Exception) {
                NoteLogger.secondary.log(6, TAG, "open super text error ${e.message}")
            }
        } else if (ocrScannerManager.isOcrAppExist(context)) {
            val ct = context
            NoteLogger.general.log(3, TAG, "doOpenScanDocument type ocr app")
            try {
                startActivityForResult(
                    ocrScannerManager.createStartIntent(ct),
                    3
                )
                if (!UiHelper.isChildrenMode()) {
                    mViewModel.setInsertProcessing(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            StatisticsUtils.setEventImgToTxt(MyApplication.appContext)
            OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_scanner_word", null)
        }
        // This runs on every call, so when the OCR app branch is taken the event is recorded
        // twice.
        StatisticsUtils.setEventImgToTxt(MyApplication.appContext)
    }

    private fun doRealShowDialog() {
        // The storage check comes first, so when space is low the in-call check never runs and no
        // dialog appears.
        if (mUiHelper.showStorageNotEnoughTips(requireContext())) {
            NoteLogger.general.log(3, TAG, "storage space not enough")
            return
        } else if (showAudioInCallTips()) {
            NoteLogger.general.log(3, TAG, "Audio mode is in call")
            return
        }
        mSpeechDialog = SpeechManager.getInstance().speechDialog
        // Stops here if the shared speech dialog is already showing, so a second one is never
        // opened.
        if (mSpeechDialog?.isShowing == true) {
            return
        }

        // Only the first subattachment of type 2 is passed on; null means none was found.
        val voiceAttachmentData = mViewModel.mRichData?.subAttachments?.find {
            it.type == 2
        }
        NoteLogger.general.log(3, TAG, "realShowDialog voiceAttachmentData=${voiceAttachmentData == null}")
        lifecycleScope.launch(Dispatchers.Main) {
            RealShowDialogCoroutine(voiceAttachmentData, this@NoteViewEditFragment)
        }
    }

    companion object {
        private const val TAG = "NoteViewEditFragment"
        private const val DEFAULT_MAX_PICK = 50
        private const val GALLERY_IDENTITY = "com.ixlalor.gallery"
    }
}
