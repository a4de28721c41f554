/*
 * Runs once, on the canvas fragment's first global layout. It unregisters itself and marks the
 * fragment animating. It then posts the float-to-activity animation if a save is running, and
 * updates the popup layout in multi-window mode.
 */
package com.oplus.screenshot.editor.fragment

import android.view.ViewTreeObserver

class CanvasLayoutListener (private val canvasFragment: EditCanvasFragment): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
            canvasFragment.animatingFlag = true
            canvasFragment.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            if (canvasFragment.isSaving) {
                canvasFragment.view?.post { canvasFragment.playFloatToActivityAnim() }
            }
            if (canvasFragment.activity?.isInMultiWindowMode == true) {
                canvasFragment.updatePopupLayout()
            }
    }
}
