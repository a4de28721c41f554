/*
 * Forwards a tap on the privacy-policy link in the statement text to the helper's shared link
 * handler as action 2, which opens the privacy policy page.
 */
package com.oplus.note.exportprivacypolicy.utils

import android.content.Context
import com.oplus.note.exportprivacypolicy.utils.StatementSpanUtils.StatementSpanClickListener
import com.oplus.note.privacypolicy.api.PrivacyPolicyParams

class PrivacyPageLinkListener(
    private val helper: PrivacyPolicyDialogHelper,
    private val mContext: Context,
    private val params: PrivacyPolicyParams
) : StatementSpanClickListener {

    override fun onSpanClick() {
        // The helper is passed in because the debounce timestamp and the permission listener live
        // on it.
        PrivacyPolicyDialogHelper.handleLinkClick(helper, mContext, 2, params)
    }
}
