/*
 * Turns the SignInAccount delivered by the account SDK into an AcAccountToken response for the
 * scheduler's callback. On finish it first re-installs the config saved by
 * OldAccountClient.initSdk. It then reports REMOTE_DATA_NULL when there is no data, a mapped error
 * when the token is missing, or SUCCESS with the token, device id, ssoid and country. The start
 * and loading hooks only log.
 */
package com.calnotec

import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.util.AcLogUtil

class SignInCallback(
    val requestName:String,
    val traceId : String,
    val client :OldAccountClient,
    val callback: AcCallback<Any>
) : AccountNameTask.onReqAccountCallback {


    override fun onReqStart() {
        AcLogUtil.d(TAG, "request $requestName start..traceId: $traceId")
    }

    override fun onReqLoading() {
        AcLogUtil.d(TAG, "request $requestName loading..traceId: $traceId")
    }

    override fun onReqFinish(obj: Any?) {

        val data = obj as SignInAccount?
        client.sdkConfig?.also {
            AccountAgentClient.get().init(it)
        }
        AcLogUtil.s(
            TAG,
            "request $requestName finish, data: $data" + "，traceId: $traceId"
        )
        AcLogUtil.d(
            TAG,
            "request $requestName finish, data is null? ${data == null}" + "，traceId: $traceId"
        )
        // A null result ends the request with REMOTE_DATA_NULL.
        data ?: run {
            callback.call(
                AcApiResponse<AcAccountToken>(
                    ResponseEnum.REMOTE_DATA_NULL.code,
                    ResponseEnum.REMOTE_DATA_NULL.remark,
                    null
                )
            )
            return
        }

        val authToken = data.token
        // Device id, ssoid and country fall back to empty strings, so only the token decides
        // success.
        val insideId = data.deviceId ?: ""
        val ssoId = data.userInfo?.ssoid ?: ""
        val countryCode = data.userInfo?.country ?: ""

        // A null token means failure even when other fields are present, and the SDK result code
        // passes through ResultCodeMapper.
        if (authToken == null) {
            val resultCode = ResultCodeMapper.mapResultCode(data.resultCode)
            val resultMsg = data.resultMsg ?: ""
            AcLogUtil.e(
                TAG,
                "request $requestName fail, code: $resultCode, msg: $resultMsg" + "，traceId: $traceId"
            )
            callback.call(AcApiResponse<AcAccountToken>(resultCode, resultMsg, null))
            return
        }

        AcLogUtil.d(TAG, "request $requestName success" + "，traceId: $traceId")

        // The fourth and sixth constructor arguments are passed as null.
        val acAccountToken = AcAccountToken(
            authToken,
            insideId,
            ssoId,
            null,
            countryCode,
            null
        )
        callback.call(AcApiResponse<AcAccountToken>(ResponseEnum.SUCCESS.code, data = acAccountToken))
    }

    companion object {
        private const val TAG = "AcOldAccountClient"
    }
}
