/*
 * Saves rawText as a new note via AIGCShareHelper inside a suspend call.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.aigc.AIGCShareHelper

internal class SaveAigcContentAsNewNoteTask1(
    private val fragment: WVNoteViewEditFragment,
    private val rawText: String,
) {

    public suspend fun run() {
        val context = fragment.context
        // Nothing is saved when the fragment has no context.
        if (context != null) {
            AIGCShareHelper.saveAsNewNote(context, rawText)
        }
    }
}
