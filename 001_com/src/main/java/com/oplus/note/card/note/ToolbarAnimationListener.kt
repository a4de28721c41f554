/*
 * Starts the fragment's toolbar animations when the search view begins a state change: state 1
 * starts the exit animation and any other state starts the show animation, while the update and
 * end callbacks do nothing.
 */
package com.oplus.note.card.note

import android.animation.ValueAnimator

import com.garberex.appcompat.searchview.COUISearchViewAnimate

class ToolbarAnimationListener(private val fragment: NoteSelectPanelFragment) :
    COUISearchViewAnimate.OnAnimationListener {

    override fun onAnimationStart(state: Int) {
        if (state == 1) {
            fragment.toolbarExitAnimation.start()
        } else {
            fragment.toolbarShowAnimation.start()
        }
    }

    override fun onUpdate(state: Int, animator: ValueAnimator) {}

    override fun onAnimationEnd(state: Int) {}
}
