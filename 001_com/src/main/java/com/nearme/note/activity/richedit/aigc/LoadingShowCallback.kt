package com.nearme.note.activity.richedit.aigc

import com.oplus.note.aigc.model.AIGCState

/**
 * Switches the helper into the executing state.
 */
class LoadingShowCallback(val helper: NoteViewEditAigcTextHelper) : () -> Unit {

    override fun invoke() {
        helper.transitionTo(AIGCState.STATE_EXECUTING)
    }
}
