/*
 * Logs each skin change and, for a non-empty skin id, launches applySkinChange in the fragment's
 * lifecycle scope, which ties that suspending work to the fragment's lifecycle.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.webview.skin.SkinChange
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.launch

internal fun WVNoteViewEditFragment.handleSkinChange(change: SkinChange) {
    NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "observeSkinChange, newSkin:$change")
    if (change.skinId != "") {
        lifecycleScope.launch {
            applySkinChange(change)
        }
    }
}
