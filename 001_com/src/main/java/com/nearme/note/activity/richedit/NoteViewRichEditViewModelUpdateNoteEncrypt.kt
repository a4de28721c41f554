/*
 * Launches a coroutine that copies the encrypted flags of the source and destination folders into
 * the view model's rich data metadata as the previous and current encryption state of a moved
 * note.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import kotlinx.coroutines.launch

internal fun NoteViewRichEditViewModel.updateNoteEncrypt(preFolder: Folder?, destInfo: Folder){
    viewModelScope.launch {
        // With no previous folder, the previous state falls back to 1.
        val encryptedPre = preFolder?.encrypted ?: 1
        val encrypted = destInfo.encrypted
        NoteLoggers.DEFAULT.log(Log.DEBUG, "NoteViewRichEditViewModel", "preFolder: $preFolder destInfo:$destInfo")
        mRichData?.metadata?.apply {
            this.encryptedPre = encryptedPre
            this.encrypted = encrypted
        }
    }
}
