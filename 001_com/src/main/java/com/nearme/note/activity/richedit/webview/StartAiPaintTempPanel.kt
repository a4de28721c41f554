/*
 * Opens the AI paint panel for a temporary path through createAIPaintPanel.
 */
package com.nearme.note.activity.richedit.webview

import android.os.Bundle

internal suspend fun WVNoteViewEditFragment.startAiPaintTempPanel(tempPath: String, extra: Bundle?) {
    createAIPaintPanel(tempPath, extra)
}
