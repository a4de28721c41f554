/*
 * Function object that maps kind to one call, property read or computed value on receiver and
 * returns it as Any?. Each branch casts receiver to its own type, so a mismatched receiver throws
 * ClassCastException. Kinds above 12 or below 0 expect an EditorToolBar.
 */
package com.nearme.note.activity.richedit

import android.view.ViewConfiguration

import androidx.fragment.app.Fragment

import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.NewPaintFragment
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.widget.EditorToolBar

import kotlin.Unit

class SwitchedReceiverCall(
    val receiver: Any?,
    /** Index of the call that [invoke] performs on [receiver]. */
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 ->
                (receiver as NoteViewRichEditActivity).loadCoverPaintNote()
            1 ->
                (receiver as QuickNoteViewRichEditActivity).addFragment()
            2 ->
                (receiver as WVNoteViewEditFragmentCoverPaint).audioPlayerHelper
            3 ->
                ThirdLogDetailFragment
                    .getSharedViewModelOwner(receiver as ThirdLogDetailFragment)
            4 -> TodoListFragment.noteListViewModelOwner(receiver as TodoListFragment)
            5 ->
                (receiver as HandPaintNoteFragment).paintSaver
            6 ->
                NewPaintFragment
                    .getNoteViewModelStoreOwner(receiver as NewPaintFragment)
            // Accepts any Fragment; requireActivity throws if the fragment is not attached to an
            // activity.
            7 -> (receiver as Fragment).requireActivity()
            8 ->
                (receiver as BounceLayout).touchSlop
            9 ->
                (receiver as RichEditor).toolkitView
            // Reads the touch slop scaled for the display density, taken from the
            // ViewConfiguration of the view's context.
            10 ->
                ViewConfiguration.get((receiver as CoverPaintView).context)
                    .scaledTouchSlop
            11 -> {
                (receiver as ToolbarAnimation).startAutoAnimation()
                Unit
            }
            // A null receiver is allowed and yields the text requestInvalidate:null.
            12 -> "requestInvalidate:${receiver as String?}"
            else -> run {
                receiver as EditorToolBar
                // Uses the middle top-menu margin, truncated to whole pixels, so 16.5f becomes 16.
                receiver.resources.getDimension(R.dimen.top_menu_margin_middle).toInt()
            }
        }
}
