/*
 * Dispatches one-argument observer and predicate callbacks by opcode, with target as the captured
 * owner and p1 as the emitted value. Opcodes 0 and 2 return Booleans for filtering, 1 saves the
 * note whatever p1 is, and the rest forward the value to owner methods or update the underline
 * colour panel. Any opcode outside 0 to 7 reaches that last branch.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import android.widget.TextView
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.activity.richedit.mark.MarkListViewModel
import com.nearme.note.main.MainFragment
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.paint.PaintFragment
import com.nearme.note.setting.privacypolicy.PersonalInforActivity
import com.oplus.note.card.note.NoteSelectPanelFragment
import com.oplus.note.data.ThirdLogManualMark
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel

class ObserverDispatchFunction1Panel(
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
            val helper = this.target as NoteViewEditAigcTextHelper
            // This saves with the default options.
            helper.fragment.saveNote()
            Unit
        }
        // Range ends are inclusive: a mark at 5000 matches the pair (3000, 5000), a pair whose
        // first exceeds its second matches nothing, and an empty list always gives false.
        2 -> {
            // Whether the mark's time falls in one of the paragraphs' time ranges.
            val mark = p1 as ThirdLogManualMark
            (this.target as List<kotlin.Pair<Int, Int>>).any { mark.relativelyTimestamp in it.first..it.second }
        }
        3 -> {
            MainFragment.onTodoSelectionChanged(this.target as MainFragment, p1 as Boolean)
        }
        4 -> {
            NoteListFragment.handleStoragePermissionDenied(this.target as NoteListFragment,
                p1 as Boolean)
        }
        5 -> {
            PaintFragment.onScreenshotAdded(this.target as PaintFragment, p1 as Attachment)
        }
        6 -> {
            (this.target as PersonalInforActivity).appendLine(p1 as TextView)
        }
        7 -> {
            (this.target as NoteSelectPanelFragment).onSearchQueryChanged(p1 as String)
        }
        else -> {
            val panel = this.target as RichTextToolPanel
            val enabled = p1 as Boolean
            RichTextToolPanel.VERSION // access to initialize object
            NoteLoggers.getUntitledLogger().h(Log.DEBUG, "RichTextToolPanel", "isUnderLineSelect observe:$enabled")
            val layout = panel.underlineColorPickerLayout
            // 仅在颜色面板的可见状态与选中状态不一致时切换
            if (enabled && layout != null && layout.visibility != 0 ||
                !enabled && layout != null && layout.visibility == 0) {
                // Example: enabled true with the layout hidden (visibility not 0, since
                // View.VISIBLE is 0) animates it open; enabled true with it already visible does
                // nothing, and so does a null layout.
                panel.animateColorPanel(panel.underlineLayout, panel.underlineColorPickerLayout, panel.underlineButton, panel.underlineColorPickerButton, enabled)
            }
            Unit
        }
    }
    }
}
