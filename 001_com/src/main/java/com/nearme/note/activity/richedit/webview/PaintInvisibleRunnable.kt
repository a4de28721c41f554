/*
 * Handles a paint update with no new PaintInfo. It hides the cover paint view and inserts a new
 * paint if a click on blank space asked for one. It then clears the presenter's visible rect and
 * its insert and load flags, resets the paint layout, and turns the paint undo manager off.
 * Finally it launches SaveAndLoadNewPaintPresenterTask on the default dispatcher. The given
 * paintInfo is only logged.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PaintInvisibleRunnable(
    private val fragment: WVNoteViewEditFragment,
    private val paintInfo: PaintInfo?,
    private val paintView: CoverPaintView,
) : Runnable {
    override fun run() {
        NoteLoggers.untitledLogger.log(Log.WARN, "WVNoteViewEditFragment", "newPaintInfo null update " + paintInfo?.attachId)
        paintView.visibility = View.INVISIBLE
        val f = fragment
        if (f.insertByClickSpace) {
            // The flag is cleared before insertNewPaint, so each request is used once.
            f.insertByClickSpace = false
            f.insertNewPaint()
        }
        f.newPaintPresenter?.updatePaintVisibleRect(null as Rect?)
        f.newPaintPresenter?.isInsertPainting = false
        f.newPaintPresenter?.isLoadCurrentPaint = false
        paintView.refreshPaintLayout(null, 0f, 0f, 0f, true)
        f.isExitAndSavingPaint = false
        f.enablePaintUndoManager(false)
        f.lifecycleScope.launch(Dispatchers.Default) {
            SaveAndLoadNewPaintPresenterTask(f).run()
        }
    }
}
