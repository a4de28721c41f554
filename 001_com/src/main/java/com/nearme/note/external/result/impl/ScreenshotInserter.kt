/*
 * Inserts a screenshot or picture in three steps. It waits if needed, then runs
 * doInsertMediaFilePre to get the picture attachment. Last, it queries the media file info for the
 * uri and passes both to doInsertPictureAndSubAttachment. The pre-insert step gets an
 * InsertPicFinishCallback wrapping completeCallback, while the final step gets completeCallback
 * unwrapped.
 */
package com.nearme.note.external.result.impl

import android.graphics.Bitmap
import android.net.Uri
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.utils.MediaFileUtils
import kotlinx.coroutines.delay

/**
 * [BaseMediaFileResultHandler.doInsertScreenshot]：将截图/图片数据插入笔记。
 *
 * @see InsertPicFinishCallback
 */
internal class ScreenshotInserter<T>(
    private val data: Uri?,
    private val bitmap: Bitmap?,
    private val isFromAlbumOrCameraScreenShot: Boolean,
    private val handler: BaseMediaFileResultHandler<T>,
    private val insertToEndInNonEditMode: Boolean,
    private val fragment: WVNoteViewEditFragment,
    private val completeCallback: (() -> Unit)?,
) {

    suspend fun run() {
        // Waits 500 ms only when a bitmap arrives without a uri from the album, camera or a
        // screenshot.
        if (data == null && bitmap != null && isFromAlbumOrCameraScreenShot) {
            delay(500)
        }
        val finishCallback = InsertPicFinishCallback(handler, fragment, completeCallback)
        val picAttachment = handler.doInsertMediaFilePre(
            mediaFileInfo = null,
            insertToEndInNonEditMode = insertToEndInNonEditMode,
            completeCallback = finishCallback
        )
        // The file info is queried after the pre-insert step, which received null media info.
        val fileInfo: MediaFileInfo? = MediaFileUtils.queryMediaFileInfo(fragment.context, data)
        handler.doInsertPictureAndSubAttachment(
            fileInfo, picAttachment, null, insertToEndInNonEditMode, true, completeCallback
        )
    }
}
