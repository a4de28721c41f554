package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.core.view.postDelayed
import com.heytap.cloud.sdk.base.b
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.main.BaseFragment
import com.nearme.note.speech.utils.PresetNoteSpeechUtils
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.lang.UriFileHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    var insertedPictureCount = 0
    private var mRichEditor: WVRichEditor? = null
    private var needInsertEnd = false
    private var webViewContainer: NoteWebViewBridge? = null
    private val externalHelper = ExternalActionHelper(
        OnExternalRegister(this),
        OnExternalCallBack(this)
    )

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
        var isFromQuickInput = false
    }

    private suspend fun doInsertPicturePre(
        requestCode: Int,
        data: Uri?,
        oriBitmap: Bitmap? = null,
        isFromBitchImageFinal: Boolean = true,
        isFromAlbumOrCameraScreenShot: Boolean = false,
        totalCount: Int = 1,
        insertToEndInNonEditMode: Boolean = true,
        isAiKit: Boolean = false,
        insertComplete: (() -> Unit)? = null
    ): Attachment? = withContext(Dispatchers.IO) {
        val noteGuid = mViewModel.mRichData?.noteGuid
        if (noteGuid == null) {
            withContext(Dispatchers.Main) {
                ToastUtils2.showFragmentToast(this@WVNoteViewEditFragment, R.string.insert_picture_failed)
            }
            // Every early exit still advances insertedPictureCount and calls insertComplete, so a
            // batch caller counting toward totalCount finishes even when some pictures fail.
            insertedPictureCount++
            insertComplete?.invoke()
            return@withContext null
        }
        val attachment = Attachment(richNoteId = noteGuid, type = 0)
        var bitmap: Bitmap? = oriBitmap
        when (requestCode) {
            // These request codes load the thumbnail from the given Uri. With a null Uri the
            // bitmap stays as oriBitmap.
            1, 10, 1002 -> {
                data?.let { bitmap = MediaUtils.getThumbBitmapFromUri(it) }
            }

            2 -> {
                val tempPictureFullName = ThumbFileManager.getTempPictureFullName(noteGuid)
                bitmap = MediaUtils.getThumbBitmapFromPath(tempPictureFullName)
                // Copying the camera shot to the album runs as a child of this withContext block,
                // so the block does not return until the copy ends. Its result is never read.
                async {
                    MediaUtils.insertImageToAlbum(requireContext(), tempPictureFullName)
                }
            }

            // The preset voice image comes from app assets. A detached fragment leaves the bitmap
            // null and the insert fails below.
            7 -> {
                bitmap = context?.assets
                    ?.open(PresetNoteSpeechUtils.PRESET_NOTE_SPEECH_VOICE_ATTACHMENT)
                    ?.let { MediaUtils.getThumbBitmapFromInputStream(it) }
            }
        }
        // The image limit is checked after the bitmap is already decoded, so a full note still
        // pays for the decode.
        if (mAdapter?.mRichData?.reachImageLimit() == true) {
            withContext(Dispatchers.Main) {
                ToastUtils2.showFragmentToast(this@WVNoteViewEditFragment, R.string.picture_count_reach_limit)
            }
            insertedPictureCount++
            insertComplete?.invoke()
            return@withContext null
        }
        // All picture-failed exits show the toast on the main thread, because this function runs
        // on the IO dispatcher.
        if (bitmap == null) {
            withContext(Dispatchers.Main) {
                ToastUtils2.showFragmentToast(this@WVNoteViewEditFragment, R.string.insert_picture_failed)
            }
            insertedPictureCount++
            insertComplete?.invoke()
            return@withContext null
        }
        // Pictures larger than 100 MB are rejected
        if (UriFileHelper.getFileSize(MyApplication.appContext, data) > 104857600L) {
            withContext(Dispatchers.Main) {
                ToastUtils2.showFragmentToast(this@WVNoteViewEditFragment, R.string.picture_size_exceed_limit)
            }
            insertedPictureCount++
            insertComplete?.invoke()
            return@withContext null
        }
        NoteLoggers.untitledLogger.log(3, TAG, "doInsertPicturePre $noteGuid picPath = ${attachment.attachmentId}")
        mAdapter?.cache(attachment.attachmentId, bitmap)
        // Attachment ids are the cache keys, so the thumbnail is cached before the size is
        // recorded. The bitmap was checked non-null above, which is why the assertions cannot fail
        // here.
        attachment.picture = Picture(bitmap!!.width, bitmap!!.height)
        imgInsertSaved = false
        insertedPictureCount++
        val currentCount = insertedPictureCount
        // Multiple pictures are inserted one after another on a single thread
        if (totalCount > 1 && insertPicSingleExecutors == null) {
            insertPicSingleExecutors = Executors.newSingleThreadExecutor()
        }
        // The actual insert runs detached in GlobalScope. The attachment is returned at once,
        // before the insert has finished.
        GlobalScope.launch(Dispatchers.IO) {
            doInsertPicture(
                totalCount,
                currentCount,
                isFromBitchImageFinal,
                attachment,
                bitmap,
                requestCode,
                insertToEndInNonEditMode,
                isAiKit,
                insertComplete,
                isFromAlbumOrCameraScreenShot
            )
        }
        attachment
    }

    fun doInsertTable() {
        val context = context
        context?.let { OplusTrack.onCommon(it.applicationContext, "2001027", "click_table_insert", null) }
        // Table insertion waits for the touch handler to pass a value back before switching the UI
        // mode.
        webViewContainer?.bindTouchHandler { doInsertTableCallback(this, it) }
    }

    private fun doInsertTableCallback(fragment: WVNoteViewEditFragment, it: String) {
        // In free-form windows the fragment stays in view mode. The toast is posted 20 ms later so
        // it appears after the mode switch.
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(fragment.activity)) {
            fragment.mViewModel.mCurrentUiMode.enterViewMode(true)
            fragment.view?.postDelayed(20) {
                ToastUtils2.showFragmentToast(fragment, R.string.toast_skin_cannot_use)
            }
        } else {
            fragment.mViewModel.mCurrentUiMode.enterEditMode(
                true,
                fragment.mRichEditor,
                from = "doInsertTable"
            )
        }
    }

    private fun doOpenPaint(
        imageAttachment: Attachment? = null,
        paintAttachment: Attachment? = null
    ) {
        val logger = NoteLoggers.untitledLogger
        logger.log(3, TAG, "--doOpenPaint--")
        // Rapid repeated clicks are dropped before any mode or window checks.
        if (!MultiClickFilter.isEffectiveShortClick()) {
            logger.log(3, TAG, "--doOpenPaint-- isEffectiveShortClick")
            return
        }
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
            ToastUtils2.showFragmentToast(this, R.string.toast_skin_cannot_use)
            logger.log(3, TAG, "--doOpenPaint-- forbiden")
            return
        }
        StatisticsUtils.setEventPaintOpen(paintAttachment != null)
        val gid = (mViewModel.mRichData?.noteGuid).also {
            // The view model records this fragment's hash before the paint screen opens.
            mViewModel.hashCode = this.hashCode()
        }
        val targetBundle = Bundle().apply {
            putString("key_note_id", gid)
            imageAttachment?.let { putParcelable("key_picture_attachment", it) }
            paintAttachment?.let { putParcelable("key_paint_attachment", it) }
            putBoolean("key_from_quick_input", isFromQuickInput)
        }
        externalHelper.doIndividualPaint(targetBundle)
    }

    private fun doOpenScanDocument() {
        // The result is stored before the scan starts, so it is ready for the text-recognition
        // callback.
        needInsertEnd = b.c(this)
        externalHelper.doDistinguishText()
        StatisticsUtils.setEventImgToTxt(MyApplication.appContext)
    }
}
