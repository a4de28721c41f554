/*
 * Splits each touch on the colour picker popup into inside and outside gestures. On ACTION_DOWN it
 * checks the touch point against the popup root's visible rect, which is stored in the popup's
 * shared bounds field. Inside gestures go to the popup's own views. Outside gestures hide the
 * content at once, close the popup when the gesture ends and are passed on to the anchor's window.
 */
package com.oplus.note.view.textselect

import android.view.MotionEvent
import android.view.View

class MenuTouchInterceptor(private val popup: TextSelectMenuPopup) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        event?.let {
            // The inside/outside decision is made only on ACTION_DOWN and held in insideTouch for
            // the rest of the gesture.
            if (it.action == MotionEvent.ACTION_DOWN) {
                popup.insideTouch = false
                popup.pendingHide = false
                popup.contentView?.rootView?.let { root ->
                    root.getGlobalVisibleRect(popup.bounds)
                    val rawX = it.x.toInt()
                    val rawY = it.y.toInt()
                    // The event's x/y are compared against the global visible rect written into
                    // popup.bounds.
                    popup.insideTouch = popup.bounds.contains(rawX, rawY)
                }
                // A touch outside makes the content transparent right away and sets pendingHide,
                // which MenuScrollListener checks so it does not close the popup a second time.
                if (!popup.insideTouch) {
                    popup.contentView?.alpha = 0f
                    popup.pendingHide = true
                }
            }
            if (popup.insideTouch) {
                return false
            }
            // The popup stays open, though invisible, until the outside gesture ends or is
            // cancelled.
            if (it.action == MotionEvent.ACTION_CANCEL || it.action == MotionEvent.ACTION_UP) {
                popup.pendingHide = false
                if (popup.isShowing) {
                    popup.animateShow(false)
                }
            }
            // The event is shifted by offsetX/offsetY before being given to the anchor's root, so
            // the view under the popup still gets the gesture.
            it.offsetLocation(popup.offsetX, popup.offsetY)
            popup.anchorView?.get()?.rootView?.dispatchTouchEvent(it)
        }
        // Returning true consumes the outside gesture so the popup's own views never see it.
        return true
    }
}
