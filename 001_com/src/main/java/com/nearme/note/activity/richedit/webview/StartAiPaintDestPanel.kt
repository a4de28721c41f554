/*
 * Opens the AI paint panel for a destination path through createAIPaintPanel.
 */
package com.nearme.note.activity.richedit.webview

import android.os.Bundle

internal suspend fun WVNoteViewEditFragment.startAiPaintDestPanel(destPath: String, extra: Bundle?) {
    createAIPaintPanel(destPath, extra)
}
