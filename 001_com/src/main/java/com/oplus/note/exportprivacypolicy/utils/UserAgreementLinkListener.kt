/*
 * Forwards a tap on the user-agreement link in the statement text to the helper's shared link
 * handler as action 3, which starts the user agreement screen.
 */
package com.oplus.note.exportprivacypolicy.utils

import android.content.Context
import com.oplus.note.exportprivacypolicy.utils.StatementSpanUtils.StatementSpanClickListener
import com.oplus.note.privacypolicy.api.PrivacyPolicyParams

class UserAgreementLinkListener(
    private val helper: PrivacyPolicyDialogHelper,
    private val mContext: Context,
    private val params: PrivacyPolicyParams
) : StatementSpanClickListener {

    override fun onSpanClick() {
        PrivacyPolicyDialogHelper.handleLinkClick(helper, mContext, 3, params)
    }
}
