/*
 * Puts the search view into state 0 when a press starts and the toolbar exit animation is idle;
 * returning true consumes every touch event.
 */
package com.oplus.note.card.note

import android.view.MotionEvent
import android.view.View

class SearchTouchListener(private val fragment: NoteSelectPanelFragment) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (!(fragment.toolbarExitAnimation.isRunning || fragment.toolbarExitAnimation.isRunning)) {
            if (event?.action == MotionEvent.ACTION_DOWN) {
                fragment.binding?.searchView?.changeStateWithAnimation(0)
            }
        }
        return true
    }
}
