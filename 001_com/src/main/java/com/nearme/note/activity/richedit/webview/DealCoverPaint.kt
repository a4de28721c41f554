/*
 * Turns the note's type 4 and type 3 attachments into copies of type 1 and type 0 with fresh ids,
 * then hands them to splitAndInsertPaint on the main thread. The note comes from the bundle,
 * either directly or through a NoteBinder. Each matching attachment is removed from the view
 * model's sub attachments and cover picture, and its file is copied. Its source path is queued for
 * moving and the original is queued for deletion. The static flag
 * WVNoteViewEditFragment.isCoverPaint is set on entry and cleared only when no type 4 attachment
 * turns up.
 */
package com.nearme.note.activity.richedit.webview

import android.os.Bundle
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WVNoteViewEditFragment.dealCoverPaint(bundle: Bundle) {
    // Set before any check, so every path except the no-paint exit below leaves it true.
    WVNoteViewEditFragment.isCoverPaint = true
    var bitMap = bundle["note"] as? RichNoteWithAttachments
    // Falls back to the NoteBinder's getBitMap only when the bundle value is not already a
    // RichNoteWithAttachments.
    bitMap = bitMap ?: (bundle["note"] as? NoteBinder)?.getBitMap()
    var picAttachment: Attachment? = null
    var paintAttachment: Attachment? = null
    var isCoverNote = false
    // If the list is null or not a MutableList, both loops are skipped and the function takes the
    // no-paint exit.
    val attachments = bitMap?.attachments as? MutableList<Attachment>
    attachments?.forEach {
        NoteLoggers.logger.d("WVNoteViewEditFragment", "dealCoverPaint it.attachmentId=${it.attachmentId} it.type=${it.type}")
    }
    val attachmentsToDelete = ArrayList<Attachment>()
    val paintFileMove = mutableListOf<Triple<String, String, Attachment>>()
    // 处理附件
    attachments?.forEach { attachment ->
        if (attachment.type != 4 && attachment.type != 3) return@forEach
        isCoverNote = true
        // 先复制附件再修改数据
        val previewAttachment = attachment.copy()
        val richData = mViewModel.mRichData
        // Drops every sub attachment equal to the preview copy, so the cover attachment no longer
        // stays in the rich data.
        richData?.subAttachments?.removeIf { it == previewAttachment }
        richData?.coverPictureAttachment = null
        // Example: type 4 becomes 1 and type 3 becomes 0, and the rest of the fields are carried
        // over from the preview copy.
        val newType = if (attachment.type == 4) 1 else 0
        // 复制附件，生成新的attachmentId，并转为普通附件类型
        val copiedAttachment = previewAttachment.copy(
            attachmentId = UUID.randomUUID().toString(),
            type = newType
        )

        // Without a localId no file is copied and nothing is queued for moving, but the original
        // is still queued for deletion and its copy is still kept.
        bitMap?.richNote?.localId?.let {
            val sourceFilePath = previewAttachment.absolutePath(MyApplication.appContext)
            val targetFilePath = copiedAttachment.absolutePath(MyApplication.appContext)
            try {
                val sourceFile = File(sourceFilePath)
                val targetFile = File(targetFilePath)
                if (sourceFile.exists()) {
                    sourceFile.copyTo(targetFile, overwrite = true)
                } else {
                    NoteLoggers.logger.e("WVNoteViewEditFragment", "sourceFile not exist, ${previewAttachment.attachmentId}")
                }
            } catch (e: FileNotFoundException) {
                NoteLoggers.logger.e("WVNoteViewEditFragment", "Failed to process attachment file", e)
            }
            // Queued even when the source file was missing or the copy failed; the middle field is
            // left empty.
            paintFileMove.add(Triple(sourceFilePath, "", previewAttachment))
        }
        // 记录需要删除的附件
        attachmentsToDelete.add(attachment)
        // When several attachments share a type, the copy from the last one wins.
        when {
            attachment.type == 4 -> paintAttachment = copiedAttachment
            attachment.type == 3 -> picAttachment = copiedAttachment
        }
    }
    // With no type 4 copy the function returns here, although the rich data edits above have
    // already been made.
    val finalPaintAttachment = paintAttachment ?: run {
        WVNoteViewEditFragment.isCoverPaint = false
        NoteLoggers.logger.d("WVNoteViewEditFragment", "dealCoverPaint : no cover paint.")
        return
    }
    // 获取封面图片的尺寸
    if (isCoverNote) {
        picAttachment?.let { pictureAttachment ->
            val fullPath = pictureAttachment.absolutePath(MyApplication.appContext)
            // Size is read from the copied file's path, so it depends on the copy having
            // succeeded.
            pictureAttachment.picture = mViewModel.getPictureSize(fullPath)
            val mRichNoteMetadata = mViewModel.mRichData?.metadata
            // The metadata cover lists are cleared only when a picture copy exists.
            with(mRichNoteMetadata?.extra) {
                this?.coverPaints = listOf()
                this?.coverPictures = listOf()
            }
        }
    }
    NoteLoggers.logger.d(
        "WVNoteViewEditFragment",
        """dealCoverPaint :new paintAttachment: ${finalPaintAttachment.attachmentId}
                    exist=${FileUtil.isFileExist(finalPaintAttachment.absolutePath(MyApplication.appContext))},
                    new picAttachment: ${picAttachment?.attachmentId}
                    exist=${FileUtil.isFileExist(picAttachment?.absolutePath(MyApplication.appContext))}""".trimMargin()
    )
    // Insertion happens only when both a paint copy and a picture copy exist; with only a paint
    // copy nothing is inserted and the flag stays true.
    withContext(Dispatchers.Main) {
        if (isCoverNote) {
            picAttachment?.let { pictureAttachment ->
                splitAndInsertPaint(
                    isCoverNote,
                    finalPaintAttachment,
                    pictureAttachment,
                    attachments,
                    attachmentsToDelete,
                    paintFileMove
                )
            }
        }
    }
}
