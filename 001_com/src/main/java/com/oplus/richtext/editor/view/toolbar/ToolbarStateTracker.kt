package com.oplus.richtext.editor.view.toolbar

class ToolbarStateTracker(
    name: String
) : com.oplus.nearx.track.internal.TaggedComponent(name) {

    var state = 0
    var previousState = 0
    var stateChangeListener: ((Int, Int) -> Unit)? = null

    val isStateSeven: Boolean
        get() = state == 7

    val isStateNine: Boolean
        get() = state == 9

    /**
     * Setting the same state again is ignored, so previousState keeps the last distinct state and
     * the listener is not called.
     */
    fun changeState(state: Int) {
        if (this.state == state) {
            return
        }
        previousState = this.state
        this.state = state
        stateChangeListener?.invoke(this.state, previousState)
    }

    /**
     * Exchanges the current and previous state and always notifies, even when both are equal.
     */
    fun swapState() {
        val tmp = previousState
        previousState = this.state
        this.state = tmp
        stateChangeListener?.invoke(this.state, previousState)
    }
}
