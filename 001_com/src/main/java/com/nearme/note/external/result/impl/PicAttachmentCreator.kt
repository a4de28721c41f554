/*
 * Turns one picked media file into a picture attachment for the given note, or rejects it with a
 * toast. run loads a bitmap through the handler and checks it against the fragment's image limit
 * and size limit. It then starts a WEBP save in the caller's scope and a PicInsertFinisher in
 * GlobalScope, and both share one webpResult flag. Every path through the fragment block
 * increments insertedPictureCount once, which the finisher compares with totalCount.
 */
package com.nearme.note.external.result.impl

import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PicAttachmentCreator(
    private val noteGuid: String,
    private val handler: BaseMediaFileResultHandler<*>,
    private val fileInfo: MediaFileInfo?,
    private val insertPicComplete : (() -> Unit)?,
    private val insertToEndInNonEditMode: Boolean,
    private val totalCount: Int,
    private val isFromBatchImageFinal: Boolean
) {

    /**
     * Returns null for a rejected picture; when handler.fragment is null, no check or save runs
     * and the attachment is returned without a Picture.
     */
    suspend fun run(scope: CoroutineScope): Attachment? {
        val picAttachment = Attachment(richNoteId = noteGuid, type = 0)
        val bitmap = handler.preparePicBitmap(fileInfo?.uri)
        NoteLoggers.intervalLogger.d(handler.tag, "$bitmap")
        handler.fragment?.let { fragment ->
            if (fragment.mAdapter?.mRichData?.reachImageLimit() == true) {
                withContext(Dispatchers.Main) {
                    showExceedLimitAttrsToast(fragment)
                }
                fragment.insertedPictureCount++
                insertPicComplete?.invoke()
                return null
            }

            if (bitmap == null) {
                withContext(Dispatchers.Main) {
                    showPicNotFoundToast(fragment)
                }
                fragment.insertedPictureCount++
                insertPicComplete?.invoke()
                return null
            }

            // 100 * 1024 * 1024 is 104,857,600 bytes. Only files reporting isImage are held to
            // this limit.
            if (fileInfo != null && fileInfo.isImage() && fileInfo.fileSize > 100 * 1024 * 1024) {
                withContext(Dispatchers.Main) {
                    showBitmapTooLargeToast(fragment)
                }
                fragment.insertedPictureCount++
                insertPicComplete?.invoke()
                return null
            }

            NoteLoggers.untitledLogger
                .d(handler.tag, "doInsertPic $noteGuid picPath = ${picAttachment.attachmentId}")
            picAttachment.picture = Picture(bitmap.width, bitmap.height)

            fragment.isImgInsertSaved = false
            fragment.insertedPictureCount++
            var webpResult = Ref.BooleanRef()
            val startSaveTime = System.currentTimeMillis()

            NoteLoggers.untitledLogger
                .d("WVNoteViewEditFragment", " saveWebpJob fileInfo = $fileInfo")

            val saveWebpJob = scope.async(Dispatchers.IO) {
                PicSaveWebpJob(
                    handler = handler,
                    bitmap = bitmap,
                    webpResult = webpResult,
                    picAttachment = picAttachment,
                    fileInfo = fileInfo,
                    insertToEndInNonEditMode = insertToEndInNonEditMode,
                    insertPicComplete = insertPicComplete,
                    fragment = fragment
                ).run()
            }

            // GlobalScope is not cancelled with scope, so the finisher can keep running after run
            // returns.
            GlobalScope.launch(Dispatchers.IO) {
                PicInsertFinisher(
                    saveWebpJob = saveWebpJob,
                    fragment = fragment,
                    startSaveTime = startSaveTime,
                    webpResult = webpResult,
                    totalCount = totalCount,
                    fileInfo = fileInfo,
                    picAttachment = picAttachment,
                    isFromBatchImageFinal = isFromBatchImageFinal,
                    handler = handler,
                    bitmap = bitmap!!
                ).run(this)
            }

            // Waits only for the WEBP job, so the attachment is returned while the PNG save may
            // still be running. An exception from that job is rethrown here.
            saveWebpJob.await()
        }
        NoteLoggers.untitledLogger
            .d("WVNoteViewEditFragment", "createMediaFilePicAttachment return attachment$fileInfo")
        return picAttachment
    }

}
