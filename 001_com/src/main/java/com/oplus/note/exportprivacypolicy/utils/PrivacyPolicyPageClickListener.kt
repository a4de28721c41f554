package com.oplus.note.exportprivacypolicy.utils

import android.content.Context
import android.content.Intent
import com.oplus.note.logger.NoteLoggers

/**
 * Opens the privacy policy page when its statement span is clicked, by an action intent limited to
 * the app's own package; with a null context it only logs an error.
 */
class PrivacyPolicyPageClickListener(private val context: Context?) :
    StatementSpanUtils.StatementSpanClickListener {

    override fun onSpanClick() {
        if (context == null) {
            NoteLoggers.untitledLogger.error(
                "PrivacyPolicyJumpHelper",
                "startPrivacyPage error: context is null"
            )
            return
        }
        // Restricting the intent to this package keeps other apps' handlers of the same action
        // from being chosen.
        val intent = Intent("com.nearme.note.action.privacypolicy")
        intent.setPackage(context.packageName)
        context.startActivity(intent)
    }
}
