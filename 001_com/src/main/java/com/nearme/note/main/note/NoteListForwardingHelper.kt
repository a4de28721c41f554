/*
 * Reports notForwarding as true whenever the move point lies below the down point on screen, that
 * is, for a downward drag.
 */
package com.nearme.note.main.note

import com.nearme.note.view.refresh.EventForwardingHelper

class NoteListForwardingHelper : EventForwardingHelper{
    override fun notForwarding(
        downX: Float,
        downY: Float,
        moveX: Float,
        moveY: Float
    ): Boolean {
        return downY < moveY
    }

}
