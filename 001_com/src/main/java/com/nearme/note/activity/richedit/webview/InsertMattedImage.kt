/*
 * Inserts the image at newPath into the note. It resolves the path to a URI through
 * NoteFileProvider, queries its media info, and hands that to an ImageResultHandler bound to this
 * fragment. If no media info is returned, it only logs the path.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.external.result.impl.ImageResultHandler
import com.oplus.note.NoteFileProvider
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils

/**
 * 插入抠图后的图片
 */
internal suspend fun WVNoteViewEditFragment.insertMattedImage(newPath:String) {
    val ctx = context

    // 获取新图片的 URI
    val newUri = ctx?.let{ NoteFileProvider.getFileUri(ctx, newPath) }

    // 构造媒体信息
    val mediaInfo = MediaFileUtils.queryMediaFileInfo(ctx, newUri)
    if (mediaInfo != null) {
        val imageHandler = ImageResultHandler(this, false)
        imageHandler.handleResult(mediaInfo, false, false, true)
    } else {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "mediaInfo is null for path: $newPath")
    }
}
