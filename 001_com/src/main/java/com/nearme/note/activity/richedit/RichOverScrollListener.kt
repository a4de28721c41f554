/*
 * Mirrors list over-scroll onto the paint view when both it and the cover doodle presenter exist.
 * It scrolls the view to the absolute vertical position dy times the presenter's mScale, so scale
 * 0.5 and dy 300 give 150.
 */
package com.nearme.note.activity.richedit

import com.oplus.richtext.editor.view.RichRecyclerView

class RichOverScrollListener(private val fragment: NoteViewEditFragment) : RichRecyclerView.OnOverScrollListener {
    override fun onOverScroll(direction: Int, dy: Int) {
        val coverDoodlePresenter = fragment.mCoverDoodlePresenter
        if (coverDoodlePresenter != null) {
            val paintView = fragment.mPaintView
            if (paintView != null) {
                paintView.scrollTo(0, (coverDoodlePresenter.mScale * dy).toInt())
            }
        }
    }
}
