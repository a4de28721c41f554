/*
 * Receives whether a stopped rewrite left content, and acts only when the stop was manual.
 */
package com.nearme.note.activity.richedit.aigc

import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.logger.NoteLoggers

class AigcManualStopCallback(
    @JvmField val manualStop: Boolean,
    @JvmField val wasInRewrite: Boolean,
    @JvmField val helper: NoteViewEditAigcTextHelper
) : Function1<Boolean, Unit> {
    override fun invoke(notEmpty: Boolean) {
        NoteLoggers.untitledLogger.log(3,"NoteViewEditAigcTextHelper", "transitionTo manualStop=$manualStop,notEmpty=$notEmpty")
        if (manualStop) {
            // With content, the tool switches to the AIGC tool unless the stop came during a
            // rewrite. Without content, the helper returns to idle with wasInRewrite passed as
            // isAiKit, the rewrite area is deleted and the write count is reset.
            if (notEmpty) {
                if (!wasInRewrite) {
                    helper.switchRichToolToAigcTool(helper.fragment)
                }
            } else {
                helper.transitionTo(AIGCState.STATE_IDLE, isAiKit = wasInRewrite)
                helper.fragment.handleAigcRewriteDelete()
                helper.resetWriteCount()
            }
        }
    }
}
