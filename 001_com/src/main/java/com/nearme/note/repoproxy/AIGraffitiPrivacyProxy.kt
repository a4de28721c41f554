/*
 * Gates the AI graffiti action behind a device feature check and the user's consent.
 * startCheckPrivacy forwards to the private check. On an unsupported device the block is never
 * called. With consent already given, it gets true at once. Otherwise the consent dialog is shown,
 * holding a MixedActionFunction that wraps the block.
 */
package com.nearme.note.repoproxy

import android.content.Context
import com.nearme.note.activity.richedit.h5Share.MixedActionFunction
import com.nearme.note.util.PrivacyPolicyHelper
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.logger.NoteLoggers

class AIGraffitiPrivacyProxy {

    private fun checkAIGraffitiPrivacy(
        context: Context,
        block: (Boolean) -> Unit
    ) {
        val aiGraffitiSupport = AppFeatureHelper.isAiGraffitiSupported(context)
        NoteLoggers.untitledLogger.debug(
            TAG,
            "checkAIGraffitiPrivacy() aiGraffitiSupport : $aiGraffitiSupport"
        )
        // Returning here gives the caller no callback at all, not even false.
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
            // The block is not called here; the dialog receives the wrapped block instead.
            @Suppress("UNCHECKED_CAST")
            PrivacyPolicyHelper.showAgreeAIGraffitiDialog(context, MixedActionFunction(context, block, 1) as (Boolean) -> Unit)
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

        /** The user's answer to the AI graffiti notice (MixedActionFunction kind 1): stored, then told to [block]. */
        @JvmStatic
        fun saveAgreeStatusAndNotify(context: Context, block: (Boolean) -> Unit, agree: Boolean): Any {
            PrivacyPolicyHelper.setAIGraffitiAgreeStatus(context, agree)
            block.invoke(agree)
            // Unit is returned to satisfy the Any return type.
            return Unit
        }
    }
}
