/*
 * Looks up a doodle style by summaryId. If the style is found, it starts a download whose listener
 * reports back to the fragment with fontMode. If it is missing, it reports a failed download at
 * once.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.DoodleStyleDownloadingListener
import com.oplus.note.downloader.api.DoodleManager
import com.oplus.note.logger.NoteLoggers

/**
 * Wrapper for the lambda captured from [onItemClick]
 */
internal class ItemClickAction(
    private val summaryId: String,
    private val fontMode: Int,
    private val fragment: WVNoteViewEditFragment
) {

    fun run() {
        // Reading paragraphRepoLazy.value creates the repository on first use.
        val summaryItem = DoodleManager.paragraphRepoLazy.value.dao.getDoodleStyle(summaryId)
        NoteLoggers.untitledLogger.d(
            "WVNoteViewEditFragment",
            "summaryItem = ${summaryItem?.id}, summaryId = $summaryId"
        )
        if (summaryItem != null) {
            val downloadingListener = DoodleStyleDownloadingListener(fontMode, fragment)
            DoodleManager.download(summaryItem, downloadingListener, true)
        } else {
            fragment.onDownloadComplete(fontMode = fontMode, success = false)
        }
    }
}
