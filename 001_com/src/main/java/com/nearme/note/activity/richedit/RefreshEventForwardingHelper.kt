package com.nearme.note.activity.richedit

import com.nearme.note.view.refresh.EventForwardingHelper

/**
 * Stops forwarding touch events while the finger moves downwards.
 */
class RefreshEventForwardingHelper: EventForwardingHelper {
    /**
     * Returns true only when the pointer has moved down from where it went down; equal or upward
     * movement keeps forwarding.
     */
    override fun notForwarding(downX: Float, downY: Float, moveX: Float, moveY: Float): Boolean {
        return downY < moveY
    }

}
