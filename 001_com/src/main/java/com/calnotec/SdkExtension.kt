/*
 * Gives the account SDK the process foreground state and a fixed per-instance answer about showing
 * its account page.
 */
package com.calnotec

import com.heytap.usercenter.accountsdk.AcExtension
import com.platform.usercenter.account.ams.helper.AcProcessForegroundMonitor

class SdkExtension(private val showPage: Boolean) : AcExtension {
    override fun isForeground(): Boolean {
        return AcProcessForegroundMonitor.getInstance().isForeground
    }

    override fun isShowAcPage(): Boolean {
        // Set once at construction by initSdk from the caller's isShowPage.
        return showPage
    }


}
