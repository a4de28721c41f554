package com.nearme.note.activity.richedit

import android.util.Log
import com.nearme.note.activity.richedit.mark.MarkListViewModel
import com.nearme.note.main.MainFragment
import com.oplus.note.data.ThirdLogAIMark
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.notebook.internal.NotebookItem
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel

/**
 * Observer callbacks are routed by opcode, and each opcode expects specific target and value
 * types.
 */
class ObserverDispatchFunction1(
    val target: Any?,
    val opcode: Int
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (this.opcode) {
        0 -> {
            // Header positions are not notes, so touches on them are not handled.
            !(this.target as QuickNoteListFragment).adapter.isHeaderView(p1 as Int)
        }
        1 -> {
            // Here the target is a list of int pairs rather than a UI object.
            // Whether the mark's time falls in one of the paragraphs' time ranges.
            val mark = p1 as ThirdLogAIMark
            (this.target as List<kotlin.Pair<Int, Int>>).any { mark.relativelyTimestamp in it.first..it.second }
        }
        2 -> {
            MainFragment.onKitPanelShowingChanged(this.target as MainFragment, p1 as Boolean)
        }
        3 -> {
            NotebookFragment.updateFoldersByDrag(this.target as NotebookFragment,
                p1 as List<NotebookItem>)
        }
        4 -> {
            // Opcode 4 mirrors the wavy-line enabled flag onto the tool panel.
            val panel = this.target as RichTextToolPanel
            val enabled = p1 as Boolean
            RichTextToolPanel.VERSION // access to initialize object
            NoteLoggers.getUntitledLogger().h(Log.DEBUG, "RichTextToolPanel", "isWavyLineEnable observe:$enabled")
            // The button may be null. Item state 4 is still updated either way.
            panel.wavyLineButton?.isEnabled = enabled
            panel.setItemState(4, enabled)
            Unit
        }
        else -> {
            (this.target as CharSequence).substring(p1 as IntRange)
        }
    }
    }
}
