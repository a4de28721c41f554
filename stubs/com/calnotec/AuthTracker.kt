// Stand-in for the account SDK's tracker of sign-in answers (outside SDK, not in the tree): each answer is
// logged.
package com.calnotec

import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.common.util.AcLogUtil

open class AuthTracker {
    open fun track(event: String, response: AcApiResponse<*>) {
        AcLogUtil.d("AcAuthTracker", "$event code: ${response.code}")
    }
}
