/*
 * Tracks a paint plugin copy for the quick note editor: the shared view model's downloading flag
 * turns on at start and off on success or error, and errors are logged.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.logger.NoteLoggers

class CopyPluginCallback(private val fragment: WVQuickNoteViewEditFragment) {

    fun onCopyStart() {
        fragment.sharedViewModel.isPaintPluginDownloading.postValue(true)
    }

    fun onCopySuccess() {
        fragment.sharedViewModel.isPaintPluginDownloading.postValue(false)
    }

    fun onCopyError(error: String) {
        NoteLoggers.untitledLogger.d("WVQuickNoteViewEditFragment", "copy plugin error: $error")
        fragment.sharedViewModel.isPaintPluginDownloading.postValue(false)
    }
}
