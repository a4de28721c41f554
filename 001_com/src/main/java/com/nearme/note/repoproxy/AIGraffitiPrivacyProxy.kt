package com.nearme.note.repoproxy

import android.content.Context
import com.nearme.note.util.PrivacyPolicyHelper
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.logger.NoteLoggers

class AIGraffitiPrivacyProxy {

    /**
     * Does nothing, and never calls block, when the device lacks the feature; callers must not
     * wait on a result in that case.
     */
    private fun checkAIGraffitiPrivacy(
        context: Context,
        block: (Boolean) -> Unit
    ) {
        val aiGraffitiSupport = AppFeatureHelper.isAiGraffitiSupported(context)
        NoteLoggers.untitledLogger.debug(
            TAG,
            "checkAIGraffitiPrivacy() aiGraffitiSupport : $aiGraffitiSupport"
        )
        if (aiGraffitiSupport.not()) {
            return
        }
        val agreeAIGraffiti = PrivacyPolicyHelper.isAgreeAIGraffiti()
        NoteLoggers.untitledLogger.debug(
            TAG,
            "checkAIGraffitiPrivacy() agreeAIGraffiti: $agreeAIGraffiti"
        )
        if (agreeAIGraffiti) {
            block.invoke(true)
        } else {
            // The user's answer is stored before block runs, so the dialog is not shown again
            // after an answer is given.
            PrivacyPolicyHelper.showAgreeAIGraffitiDialog(context) { agree ->
                PrivacyPolicyHelper.setAIGraffitiAgreeStatus(context, agree)
                block.invoke(agree)
            }
        }
    }

    fun startCheckPrivacy(
        context: Context,
        block: (Boolean) -> Unit,
    ) {
        checkAIGraffitiPrivacy(context, block)
    }

    companion object {
        private const val TAG = "AIGraffitiPrivacyProxy"
    }
}
