/*
 * Copies an attachment's file and its thumbnail's file to the paths of their copy attachments, and
 * returns false when any step throws.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import java.io.File

/**
 * 根据附件拷贝副本文件
 * @param fromSourceAttachment 来源附件
 * @param toSourceAttachment 拷贝生成的副本附件
 * @param fromThumbnailBAttachment 来源缩略图附件
 * @param toThumbnailBAttachment 拷贝生成的缩略图附件
 *
 * @return true 拷贝成功  false 拷贝失败
 */
suspend fun copyAttachments(
    fromSourceAttachment: Attachment,
    toSourceAttachment: Attachment,
    fromThumbnailBAttachment: Attachment?,
    toThumbnailBAttachment: Attachment?
): Boolean {
    try {
        val fromSourcePath = fromSourceAttachment.absolutePath(MyApplication.appContext)
        val toSourcePath = toSourceAttachment.absolutePath(MyApplication.appContext)
        val sourceFile = File(fromSourcePath)
        val targetFile = File(toSourcePath)
        // A missing source is skipped silently, and the result of this copy is not used for the
        // return value.
        if (sourceFile.exists()) {
            sourceFile.copyRecursively(targetFile, false)
        }
        val fromThumbnailBPath = fromThumbnailBAttachment?.absolutePath(MyApplication.appContext)
        val toThumbnailBPath = toThumbnailBAttachment?.absolutePath(MyApplication.appContext)
        // A null thumbnail attachment makes the !! throw, which the catch below turns into false.
        val sourceThumbnailBFile = File(fromThumbnailBPath!!)
        val targetThumbnailBFile = File(toThumbnailBPath!!)
        // With overwrite false, an existing target makes copyRecursively throw, so the result here
        // is true or, through the catch, false.
        return sourceThumbnailBFile.copyRecursively(targetThumbnailBFile, false)
    } catch (e: Exception) {
        NoteLoggers.instance.log(Log.DEBUG, "NoteViewEditFragment", "copyAttachment exception: $e")
        return false
    }
}
