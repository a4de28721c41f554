package com.nearme.note.activity.richedit

import android.content.ClipData
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.reddot.RedDotManager
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.speech.SpeechManager
import com.oplus.note.utils.showToast
import com.oplus.richtext.editor.view.RichRecyclerView
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    private var twoPane = false
    private var mAdapter: RichAdapter? = null

    private val insertAtomicInteger = AtomicInteger()

    private var mRichRecyclerView: RichRecyclerView? = null
    private var mRecordLanguageBtn: MenuItem? = null

    private fun displayAzureLanguageBtn(enabled: Boolean) {
        val fragmentActivity = activity
        // The language button is shown only when Azure speech is supported; then it is hidden for
        // recycled notes and otherwise follows the enabled flag. Without a host activity it is
        // hidden.
        if (fragmentActivity != null && SpeechManager.getInstance().isSupportAzure(fragmentActivity)) {
            val recycledNote = isRecycledNote()
            mRecordLanguageBtn?.isVisible = !recycledNote
            mRecordLanguageBtn?.isEnabled = enabled
            return
        }
        mRecordLanguageBtn?.isVisible = false
    }

    private fun  doDeletePaint(paramBundle: Bundle) {
        // Returns without any action when the bundle has no picture attachment.
        val attachment = paramBundle.getParcelable<Attachment>(KEY_PICTURE_ATTACHMENT) ?: return
        doDeleteSubAttachment(attachment)
    }

    private fun doDeleteSubAttachment(attachment: Attachment) {
        NoteLogger.DEFAULT.log(3, TAG, "doDeleteSubAttachment")
        val richAdapter = mAdapter ?: return
        // Scans adapter positions 1..lastIndex for the first item whose attachment id matches; if
        // none match, index stays -1 and nothing is deleted.
        val index = (1..richAdapter.lastIndex()).map {
            it to richAdapter.getItem(it)?.attachment?.attachmentId
        }.firstOrNull {
            it.second == attachment.attachmentId
        }?.first ?: -1
        if (index == -1) return
        // The recycler position passed is one past the matched adapter index, so a match at
        // adapter index 3 deletes recycler item 4.
        mRichRecyclerView?.deleteItem(index + 1, DeleteSubAttachmentCallback(richAdapter, this))
    }

    internal fun doDocScan(isDoubleClick: Boolean = false) {
        val isInMultiWindowMode = isInMultiWindowMode()
        // In split-screen or on double-click, scanning is refused: the view switches to view mode
        // and a toast explains why. The split-screen message takes priority.
        if (isInMultiWindowMode || isDoubleClick) {
            enterViewMode()
            val stringRes = if (isInMultiWindowMode) {
                R.string.function_no_use_in_splitscreen
            } else {
                R.string.function_no_use_in_zoomwindow
            }
            showToast(stringRes)
            return
        }
        RedDotManager.hitRedDotWithSp(MyApplication.getAppContext(), "hq_doc_scan_key")
        // Any exception while starting the scanner is logged and swallowed, so a failed launch
        // does not crash the editor.
        try {
            refreshCamRedDot()
            context?.let {
                val createDocScanIntent = OcrScannerManager.createDocScanIntent(it)
                startActivityForResult(createDocScanIntent, REQUEST_CODE_SCAN_DOC_ACTIVITY)
                StatisticsUtils.setEventDoDocScan(
                    MyApplication.getAppContext(),
                    mViewModel.mRichData?.noteGuid
                )
            }
        } catch (e: Exception) {
            NoteLogger.DEFAULT.log(3, TAG, "doDocScan failed, ${e.message}")
        }
    }

    internal suspend fun doInsertBatchPic(
        position: Int,
        uri: Uri?,
        isBatch: Boolean,
        callback: (() -> Unit)? = null,
        keepOpen: Boolean = false,
    ) {
        // Only batch inserts are counted; a single insert leaves the counter untouched.
        if (isBatch) {
            insertAtomicInteger.incrementAndGet()
        }
        val attachment = doInsertPicturePre(position, uri, keepOpen = keepOpen)
        // Passes position as itemNum and sets saveAfter, so the note is saved after this picture
        // is inserted.
        doInsertPictureAndSubAttachment(attachment, null, isBatch, callback, position, keepOpen, true)
    }

    private fun doInsertBatchPics(
        position: Int,
        clipData: ClipData,
        isBatch: Boolean,
        callback: (() -> Unit)? = null,
    ) {

        // A non-batch insert resets the batch counter to zero before starting; a batch insert
        // keeps counting across calls.
        if (!isBatch) {
            insertAtomicInteger.set(0)
        }

        // Clears any earlier cancel flag before a new batch starts, otherwise the batch could be
        // treated as cancelled at once.
        insertBatchImageUtils.isBitchImageProcessCancel.set(false)
        // The finish counter is raised here, before the IO coroutine is launched.
        insertBatchImageUtils.insertFinishAtomicInteger.incrementAndGet()


        lifecycleScope.launch(Dispatchers.IO) {

            InsertBatchPicsCoroutine(clipData, this@NoteViewEditFragment, position, isBatch, callback)

        }

    }

    private fun doInsertOrReplacePaint(
        paramBundle: Bundle, saveImmediately: Boolean,
        callback: (() -> Unit)? = null,
    ) {

        val pictureAttachment =
            paramBundle.getParcelable<Attachment>(KEY_PICTURE_ATTACHMENT)
        val pictureAttachmentNew =
            paramBundle.getParcelable<Attachment>(KEY_PICTURE_ATTACHMENT_NEW)
        val paintAttachment = paramBundle.getParcelable<Attachment>(KEY_PAINT_ATTACHMENT)
        val paintAttachmentNew = paramBundle.getParcelable<Attachment>(KEY_PAINT_ATTACHMENT_NEW)
        NoteLogger.DEFAULT.log(
            3, TAG,
            "paint result:" +
                    "pictureAttachment:${pictureAttachment?.attachmentId} -> ${pictureAttachmentNew?.attachmentId}" +
                    " ,paintAttachmentId:${paintAttachment?.attachmentId} -> ${paintAttachmentNew?.attachmentId}"
        )

        // A null old paint attachment means a new paint is being inserted; otherwise the existing
        // picture and paint are replaced.
        if (paintAttachment == null) {
            // The image limit is checked before the new attachments, so the limit toast is shown
            // even when the bundle lacks them.
            if (mAdapter?.mRichData?.reachImageLimit() == true) {
                mAdapter?.showToastNoteReachMaximumImageNumber()
                return
            }
            if (pictureAttachmentNew == null || paintAttachmentNew == null) {
                return
            }
            NoteLogger.DEFAULT.log(3, TAG, "doInsertOrReplacePaint twoPane=$twoPane, saveImmediately=$saveImmediately")
            // In two-pane mode with immediate save, only the paint attachment is inserted and the
            // callback runs at once on this thread.
            if (twoPane && saveImmediately) {
                onlyInsertPaintAttachment(pictureAttachmentNew, paintAttachmentNew)
                callback?.invoke()
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    // Waits 150 ms on the IO dispatcher before inserting the picture and paint, so
                    // the callback runs later.
                    delay(150)
                    doInsertPictureAndSubAttachment(
                        pictureAttachmentNew,
                        paintAttachmentNew,
                        false,
                        callback,
                    )
                }
            }
        } else {
            doReplaceSubAttachment(
                pictureAttachment,
                pictureAttachmentNew,
                paintAttachment,
                paintAttachmentNew
            )
            callback?.invoke()
        }

    }


    /**
     * Holds the fragment weakly so the listener does not keep it alive; a split-screen click after
     * the fragment is collected does nothing.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {

        @JvmField
        val fragmentRef = WeakReference<NoteViewEditFragment>(fragment)

        override fun onClickSplitScreen(
            allowance: ActivityMultiWindowAllowance?,
            trigger: MultiWindowTrigger?,
        ) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    private fun doInsertPic(
        position: Int,
        uri: Uri?,
        isBatch: Boolean,
        bitmap: Bitmap? = null,
        isImportantFlag: Boolean = false,
        callback: (() -> Unit)? = null,
        keepOpen: Boolean = false,
    ) {

        if (!isBatch) {
            insertAtomicInteger.set(0)
        }

        insertBatchImageUtils.insertFinishAtomicInteger.incrementAndGet()

        lifecycleScope.launch(Dispatchers.IO) {
            InsertPicCoroutine(
                position,
                isBatch,
                this@NoteViewEditFragment,
                uri,
                bitmap,
                callback,
                isImportantFlag,
                keepOpen
            )
        }

    }


    internal suspend fun doInsertPictureAndSubAttachment(
        pictureAttachment: Attachment?,
        paintAttachment: Attachment?,
        isBatch: Boolean,
        callback: (() -> Unit)? = null,
        itemNum: Int = 1,
        keepOpen: Boolean = false,
        saveAfter: Boolean = false,
        isFromDrag: Boolean = false
    ) {
        // The insert coroutine runs on the main thread, since it changes adapter and view state.
        withContext(Dispatchers.Main) {
            InsertPictureAndSubAttachmentCoroutine(
                isBatch,
                this@NoteViewEditFragment,
                pictureAttachment,
                isFromDrag,
                paintAttachment,
                itemNum,
                keepOpen,
                saveAfter,
                callback
            )
        }

    }

    class DeleteSubAttachmentCallback(
        richAdapter: RichAdapter, fragment: NoteViewEditFragment
    ) : RichAdapter.DeleteCallback {

        /**
         * Both the adapter and the fragment are held weakly, so a pending delete callback does not
         * keep them alive; if either is gone, that part of the work is skipped.
         */
        private val mRichAdapterWR = WeakReference<RichAdapter>(richAdapter)
        private val mFragmentWR = WeakReference<NoteViewEditFragment>(fragment)
        override fun onDeleteCount(i: Int, z: Boolean) {

            val mTaskModel = mFragmentWR.get()?.mViewModel
            mRichAdapterWR.get()?.run {
                notifyItemRemoved(i)
                // Removed sub-attachment ids are reported to the view model once and then cleared,
                // so a later delete does not report them again.
                if (!collectRemoveSubIds.isNullOrEmpty()) {
                    mTaskModel?.updateDeletedOrMovedAttachments(
                            deletedAttachments = collectRemoveSubIds.toList()
                    )
                    collectRemoveSubIds.clear()
                }
                // When the removed position is the one just before the last adapter index, that
                // position is also re-bound, since a neighbouring item has shifted into it.
                if (i == lastIndex() - 1) {
                    notifyItemChanged(i)
                }
            }
        }
    }

    companion object {
        private const val TAG = "NoteViewEditFragment"

        const val KEY_PAINT_ATTACHMENT = "key_paint_attachment"

        const val KEY_PICTURE_ATTACHMENT = "key_picture_attachment"

        const val KEY_PICTURE_ATTACHMENT_NEW = "key_picture_attachment_new"
        const val KEY_PAINT_ATTACHMENT_NEW = "key_paint_attachment_new"

        private const val REQUEST_CODE_SCAN_DOC_ACTIVITY: Int = 1002
    }
}
