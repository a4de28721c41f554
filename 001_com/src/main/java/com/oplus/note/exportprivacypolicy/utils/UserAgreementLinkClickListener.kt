/*
 * Opens the user agreement page when its statement span is clicked, by an action intent limited to
 * the app's package; a null context makes the click do nothing.
 */
package com.oplus.note.exportprivacypolicy.utils

import android.content.Context
import android.content.Intent

class UserAgreementLinkClickListener(private val context: Context?) :
    StatementSpanUtils.StatementSpanClickListener {

    override fun onSpanClick() {
        context?.let {
            val intent = Intent("com.nearme.note.action.userAgreement")
            intent.setPackage(context.packageName)
            context.startActivity(intent)
        }
    }
}
