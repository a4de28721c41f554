package com.oplus.richtext.editor.view.toolbar

/** The tool bar's ui state, named for the logs; a change is reported with the state before it. */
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

    private var startState = 0

    /** Sets the state without a report, as the starting state. */
    fun forceState(state: Int) {
        this.state = state
        startState = state
    }

    /** Puts the tool bar back in its starting state. */
    fun resetToolbar() = changeState(startState)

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
