/*
 * Adapts a single no-argument function type to many small callbacks: the constructor stores a
 * receiver and a selector id, and each invoke casts the receiver to the type that id expects and
 * returns one value taken from it. The results include a result handler, lazily built values, an
 * activity, a fling velocity, a debug string and a dimension. An id paired with a receiver of
 * another type throws ClassCastException at the cast.
 */
package com.nearme.note.external.action.impl

import android.view.ViewConfiguration
import com.nearme.note.external.result.impl.DistinguishTextResultHandler
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.scenecard.todo.ui.fragment.TodoDetailFragment
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.activity.EditorActivity
import com.oplus.screenshot.editor.widget.EditorToolBar

/**
 * Function0 shared by several callers; [id] selects which callback runs on [target].
 */
class DispatchFunction0(val target: Any?, val id: Int) : () -> Any? {

    override fun invoke(): Any? {
        // Every id outside 0, 1 and 3 through 10 falls to the last branch, so target must then be
        // an EditorToolBar.
        return when (id) {
            0 -> DistinguishTextResultHandler((target as DistinguishTextAction).fragment)
            1 -> TodoListFragment.createLazyValue(target as TodoListFragment)
            3 -> HandPaintNoteFragment.createSaveAndLoadCallback(target as HandPaintNoteFragment)
            4 -> NewPaintFragment.getCacheDataFile2(target as NewPaintFragment)
            5 -> (target as CoverDoodlePresenter).popZoom
            6 -> (target as NotebookFragment).requireActivity()
            // The explicit Unit makes the result Unit even when the fragment has no activity and
            // the safe call does nothing.
            7 -> {
                (target as TodoDetailFragment).activity?.finishAfterTransition()
                Unit
            }
            // Gives the maximum fling velocity in pixels per second, scaled for the display of the
            // layout's context.
            8 -> ViewConfiguration.get((target as BounceLayout).context).scaledMaximumFlingVelocity
            9 -> CoverPaintView.createLazyValue(target as CoverPaintView)
            10 -> {
                // Yields a string joining the activity's toString and its launching intent.
                val activity = target as EditorActivity
                "$activity ${activity.intent}"
            }
            else -> (target as EditorToolBar).resources.getDimension(R.dimen.top_menu_margin).toInt()
        }
    }
}
