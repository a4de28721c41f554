/*
 * Suspend task that saves rawText as a new note through AIGCShareHelper.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.aigc.AIGCShareHelper

internal class SaveAigcContentAsNewNoteTask2(
    private val fragment: WVNoteViewEditFragment,
    private val rawText: String,
) {

    public suspend fun run() {
        val context = fragment.context
        // No note is saved while the fragment has no context.
        if (context != null) {
            AIGCShareHelper.saveAsNewNote(context, rawText)
        }
    }
}
