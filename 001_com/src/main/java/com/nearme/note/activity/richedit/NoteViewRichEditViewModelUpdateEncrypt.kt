/*
 * Launches a coroutine that sets the pair of encryption flags on the view model's rich data
 * metadata from a single decrypt flag, doing nothing when the data or metadata is null.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.launch

internal fun NoteViewRichEditViewModel.updateEncrypt(isDecrypt: Boolean){
    viewModelScope.launch {
        val encryptedPre = if(isDecrypt) 1 else 0
        // XOR with 1 inverts the flag: isDecrypt true gives encryptedPre 1 and encrypted 0.
        val encrypted = encryptedPre xor 1
        NoteLoggers.DEFAULT.log(Log.DEBUG, "NoteViewRichEditViewModel", "updateNoteEncrypt:$encrypted")
        mRichData?.metadata?.apply {
            this.encryptedPre = encryptedPre
            this.encrypted = encrypted
        }
    }
}
