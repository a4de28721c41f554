/*
 * Looks up media info for the URI and, if it is found, passes it as a one-item list tagged "aikit"
 * to ResultHandlerManager; a null lookup does nothing.
 */
package com.nearme.note.activity.richedit.aigc

import android.net.Uri
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.oplus.note.utils.MediaFileUtils

/**
 * 插入结果媒体文件
 *
 * @param uri 媒体文件uri
 */
internal suspend fun NoteViewEditAigcTextHelper.insertResultDataCoroutine(uri: Uri) {
    MediaFileUtils.queryMediaFileInfo(fragment.context, uri)?.let { resultData ->
        ResultHandlerManager.handleResult(
            fragment,
            listOf(resultData),
            false,
            "aikit"
        )
    }
}
