package com.oplus.cloudkit.util

import android.app.Application
import android.util.Log
import androidx.appcompat.app.r
import com.heytap.cloudkit.libcommon.account.a_2
import com.heytap.cloudkit.libcommon.account.b
import com.heytap.cloudkit.libcommon.account.c
import com.heytap.cloudkit.libcommon.account.f
import com.heytap.cloudkit.libcommon.account.g
import com.heytap.cloudkit.libcommon.provider.LogoutDeleteDataResult
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.oplus.note.logger.NoteLoggers

/**
 * Bridges the account SDK to the cloud kit account interface; every call uses the application
 * context, so no activity is held.
 */
internal class CloudAccountAgentImpl(context: Application) : f {

    private val accountAppCode = "YOUR_ACCOUNT_APP_CODE"

    private val appContext = context.applicationContext

    /**
     * Always invokes the callback once, even when no account entity exists; then the info object
     * is passed with its defaults.
     */
    override fun a(callback: b) {
        val config = AccountAgent.getAccountEntity(appContext, accountAppCode)
        val accountInfo = a_2()
        if (config != null) {
            accountInfo.d = config.authToken
            accountInfo.a_5 = config.ssoid
            accountInfo.b = config.accountName
            // Signed in only when a token is present and non-empty; a null token counts as signed
            // out.
            accountInfo.e = config.authToken?.isNotEmpty() ?: false
        } else {
            NoteLoggers.cloudKitLogger.error("CloudAccountAgentImpl", "getSignInAccount failed with null account entity.")
        }
        callback.a(accountInfo)
    }

    /**
     * Does nothing but log, so the callback is never invoked here.
     */
    override fun c(callback: c) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudAccountAgentImpl", "refreshTokenWhenTokenExpire")
    }

    override fun d(callback: r) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudAccountAgentImpl", "reqSignInAccount")
        // Adapts the account SDK's untyped callback into the cloud kit callback.
        val reqAccountCallback = SignInCallbackAdapter(callback)
        AccountAgent.reqSignInAccount(
            appContext,
            accountAppCode,
            reqAccountCallback
        )
    }

    /**
     * Always reports success without touching data, whatever the deleteData flag says.
     */
    override fun b(deleteData: Boolean): LogoutDeleteDataResult {
        return LogoutDeleteDataResult.newSuccessResult()
    }

    private class SignInCallbackAdapter(callback: r) : AccountNameTask.onReqAccountCallback {

        private val callback: g = callback

        override fun onReqStart() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudAccountAgentImpl", "onReqStart")
        }

        override fun onReqLoading() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudAccountAgentImpl", "onReqLoading")
        }

        /**
         * The result is cast to SignInAccount and dereferenced with !!, so a null result throws
         * before the callback runs.
         */
        override fun onReqFinish(account: Any?) {
            val result = account as SignInAccount?
            NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudAccountAgentImpl", "onReqFinish: $result")
            val accountInfo = a_2()
            accountInfo.d = result!!.token
            accountInfo.e = result.isLogin
            accountInfo.g = result.resultCode
            accountInfo.h = result.resultMsg
            // User fields are filled only when userInfo is present; otherwise they keep their
            // defaults while token and login state are still passed on.
            result.userInfo?.also {
                accountInfo.a_5 = it.ssoid
                accountInfo.b = it.userName
                accountInfo.c = it.avatarUrl
                accountInfo.f_3 = it.status
            }
            callback.a(accountInfo)
        }
    }
}
