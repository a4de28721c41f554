package com.nearme.note.activity.richedit.aigc

import com.oplus.note.aigc.model.AIGCState

/**
 * Switches the helper into the executing state.
 */
class LoadingShowCallback(val helper: NoteViewEditAigcTextHelper) : () -> Any? {

    /**
     * Returns Unit so the result fits the () -> Any? signature.
     */
    override fun invoke(): Any? {
        helper.transitionTo(AIGCState.STATE_EXECUTING)
        return Unit
    }
}
