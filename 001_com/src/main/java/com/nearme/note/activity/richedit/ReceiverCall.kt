/*
 * Function object that runs one receiver-specific call or conversion chosen by kind and returns
 * its result as Any?. As in the other dispatch classes here, each branch casts receiver to the
 * type it needs, so a mismatched receiver throws ClassCastException. Kinds above 12 or below 0
 * treat receiver as an IntArray.
 */
package com.nearme.note.activity.richedit

import android.graphics.Bitmap

import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.main.note.detail.NoteDetailFragment
import com.nearme.note.main.todo.TodoListFragment
import com.oplus.note.card.note.NoteSelectAdapter
import com.oplus.note.card.note.NoteSelectPanelFragment
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.notes.webviewcoverpaint.container.web.BounceLayout
import com.oplus.richtext.editor.RichEditor
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.widget.EditorToolBar

import kotlin.Unit

class ReceiverCall(
    val receiver: Any?,
    /** Index of the call that [invoke] performs on [receiver]. */
    val kind: Int,
) : () -> Any? {
    /**
     * Needed for asUIntArray in the else branch, which is an experimental unsigned-array API. The
     * resulting iterator reads the IntArray as unsigned values, so -1 comes out as 4294967295.
     */
    @OptIn(ExperimentalUnsignedTypes::class)
    override fun invoke(): Any? =
        when (kind) {
            0 -> (receiver as NoteViewRichEditActivity).backPressed()
            1 -> (receiver as NoteViewEditAigcTextHelper).retry()
            2 -> WVNoteViewEditFragmentCoverPaint.getFragmentBinding(receiver as WVNoteViewEditFragmentCoverPaint)
            3 -> ThirdLogDetailFragment.getDialogFactory(receiver as ThirdLogDetailFragment)
            4 -> (receiver as NoteDetailFragment).noteViewModelOwner()
            5 -> TodoListFragment.getSaveAndSync(receiver as TodoListFragment)
            // Builds a new adapter on every call from the fragment's context; requireContext
            // throws if the fragment is detached.
            6 -> NoteSelectAdapter((receiver as NoteSelectPanelFragment).requireContext())
            7 -> {
                (receiver as NotebookFragment).toggleSelectionMode()
                Unit
            }
            8 -> (receiver as BounceLayout).overScrollDistance
            9 -> (receiver as RichEditor).coverSplitPaintViewStub
            10 -> {
                // A null bitmap is accepted and prints as null in the returned text.
                val bitmap = receiver as Bitmap?
                "unavailable, bitmap=$bitmap"
            }
            11 -> receiver as String?
            12 -> run {
                receiver as EditorToolBar
                // getDimension returns a Float that toInt truncates, so the large top-menu margin
                // loses any fraction of a pixel.
                receiver.resources.getDimension(R.dimen.top_menu_margin_large).toInt()
            }
            else -> (receiver as IntArray).asUIntArray().iterator()
        }
}
