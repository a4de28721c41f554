/*
 * Dispatches clicks by type to a statement dialog, a list, paint or notebook fragment, or the
 * slide toolbar, casting the target in each branch. Types 0 to 3 have branches, and any other
 * value takes the camera path.
 */
package com.garberex.appcompat.statement

import android.util.Log
import android.view.View
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.paint.PaintFragment
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView
import com.oplus.richtext.editor.view.toolbar.view.SlideToolbarView

class ToolbarClickListener(@JvmField val target: Any, @JvmField val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> COUIIndividualStatementDialog.onCloseButtonClick(target as COUIIndividualStatementDialog, view)
            // Forwards the click by clicking the search mask view in code, and does nothing when
            // the mask is null.
            1 -> (target as NoteListFragment).searchViewAnimatorHelper.backgroundMask?.callOnClick()
            2 -> PaintFragment.onPopupDismissClick(target as PaintFragment, view!!)
            3 -> (target as NotebookFragment).exitFragment()
            else -> {
                val toolbar: AbsToolbarView = target as SlideToolbarView
                // Asserts a non-null view first, so a null view throws before anything is logged.
                view!!
                val toolbarUiMode = toolbar.toolbarUiMode
                var isViewMode = false
                // View mode holds only when a UI mode exists and its state is 1, so a null mode
                // counts as not view mode.
                if (toolbarUiMode != null && toolbarUiMode.state == 1) {
                    isViewMode = true
                }
                NoteLoggers.logger.log(Log.DEBUG, "SlideToolbarView", "Handle camera click with isViewMode: " + isViewMode)
                val onOptionClickListener = toolbar.onOptionClickListener
                onOptionClickListener?.onPictureClick(view, isViewMode)
            }
        }
    }
}
