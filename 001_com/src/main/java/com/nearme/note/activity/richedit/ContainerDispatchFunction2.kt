/*
 * Holds two two-argument lambdas that capture no receiver: opcode 0 acts as a window-insets
 * listener that logs the bottom system-bar inset, and any other opcode builds a new
 * WebViewUndoManagerImpl, ignoring both arguments.
 */
package com.nearme.note.activity.richedit

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.di.moduleWebContainer
import com.oplus.notes.webview.container.impl.WebViewUndoManagerImpl

class ContainerDispatchFunction2(
    val opcode: Int
) : kotlin.jvm.functions.Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (this.opcode) {
        0 -> {
            // The quick-note root's insets are logged and handed on unchanged.
            p1 as View
            val insets = p2 as WindowInsetsCompat
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            NoteLoggers.untitledLogger.d("QuickNoteViewRichEditActivity", "systemBarInsets.bottom: ${systemBarInsets.bottom}")
            insets
        }
        else -> {
            // Touching moduleWebContainer comes first; each call then yields a new undo manager,
            // never a shared one.
            moduleWebContainer
            WebViewUndoManagerImpl()
        }
    }
    }
}
