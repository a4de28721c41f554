/*
 * Receives a profile response typed as Any and casts it to an account-info response. It then logs
 * the code with the trace id, tracks the response under the package's get_profile key and forwards
 * it to onResult.
 */
package com.calnotec

import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.common.util.AcLogUtil

class GetProfileCallback(
    val traceId: String,
    val tracker: AuthTracker,
    val pkgName: String,
    val onResult: (AcApiResponse<AcAccountInfo?>) -> Unit
) : AcCallback<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun call(response: Any) {
        // The cast is unchecked: an argument that is not an AcApiResponse throws
        // ClassCastException here, while a wrong data type fails only later, where data is read.
        val responseTmp: AcApiResponse<AcAccountInfo?> =
            (response as AcApiResponse<AcAccountInfo?>)
        AcLogUtil.i(
            "AcGetProfileApi",
            "requestBasicInfo response code: "
                    + responseTmp.code + "，traceId: " + traceId
        )

        // track
        tracker.track(pkgName + "_get_profile_api", responseTmp)
        onResult(responseTmp)
    }
}
