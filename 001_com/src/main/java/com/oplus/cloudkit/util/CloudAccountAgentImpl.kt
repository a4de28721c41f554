/*
 * Connects the cloud kit account interface to the user center account SDK. getSignInAccount reads
 * the cached account entity and reports it at once. requestSignInAccount starts a sign-in request
 * whose result comes back through SignInCallbackAdapter, which copies the SDK's SignInAccount into
 * an AccountInfo. refreshToken only logs. logout reports success whatever deleteData is.
 */
package com.oplus.cloudkit.util

import android.app.Application
import android.util.Log
import com.heytap.cloudkit.libcommon.account.AccountAgent2
import com.heytap.cloudkit.libcommon.account.AccountInfo
import com.heytap.cloudkit.libcommon.account.AccountInfoCallback
import com.heytap.cloudkit.libcommon.account.CompletableCallback
import com.heytap.cloudkit.libcommon.provider.LogoutDeleteDataResult
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.oplus.note.logger.NoteLoggers

internal class CloudAccountAgentImpl(context: Application) : AccountAgent2 {

    /**
     * Passed as the app code to both AccountAgent calls in this class.
     */
    private val accountAppCode = "YOUR_ACCOUNT_APP_CODE"

    /**
     * Kept so that every SDK call gets the application-level context.
     */
    private val appContext = context.applicationContext

    override fun getSignInAccount(callback: AccountInfoCallback) {
        val config = AccountAgent.getAccountEntity(appContext, accountAppCode)
        val accountInfo = AccountInfo()
        if (config != null) {
            accountInfo.token = config.authToken
            accountInfo.userId = config.ssoid
            accountInfo.userName = config.accountName
            // True only for a non-null, non-empty token. A null token gives false, and an empty
            // string gives false as well.
            accountInfo.loggedIn = config.authToken?.isNotEmpty() ?: false
        } else {
            // The callback below still runs after this, receiving a default AccountInfo with none
            // of its fields set.
            NoteLoggers.cloudKitLogger.error("CloudAccountAgentImpl", "getSignInAccount failed with null account entity.")
        }
        callback.onAccountInfo(accountInfo)
    }

    override fun refreshToken(callback: CompletableCallback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudAccountAgentImpl", "refreshTokenWhenTokenExpire")
    }

    override fun requestSignInAccount(callback: AccountInfoCallback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudAccountAgentImpl", "reqSignInAccount")
        val reqAccountCallback = SignInCallbackAdapter(callback)
        AccountAgent.reqSignInAccount(
            appContext,
            accountAppCode,
            reqAccountCallback
        )
    }

    /**
     * deleteData is not read, and the result is a success in every case.
     */
    override fun logout(deleteData: Boolean): LogoutDeleteDataResult {
        return LogoutDeleteDataResult.newSuccessResult()
    }

    /**
     * Turns the SDK's request callbacks into one AccountInfoCallback call. Only onReqFinish
     * forwards anything.
     */
    private class SignInCallbackAdapter(callback: AccountInfoCallback) : AccountNameTask.onReqAccountCallback {

        private val callback: AccountInfoCallback = callback

        override fun onReqStart() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudAccountAgentImpl", "onReqStart")
        }

        override fun onReqLoading() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudAccountAgentImpl", "onReqLoading")
        }

        override fun onReqFinish(account: Any?) {
            // The safe cast gives null for a null result but throws for a non-null object of
            // another type.
            val result = account as SignInAccount?
            NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudAccountAgentImpl", "onReqFinish: $result")
            val accountInfo = AccountInfo()
            // Expects a non-null SignInAccount. With null, the !! throws before the callback is
            // reached.
            accountInfo.token = result!!.token
            accountInfo.loggedIn = result.isLogin
            accountInfo.resultCode = result.resultCode
            accountInfo.resultMessage = result.resultMsg
            // The user fields are copied only when userInfo is present. Otherwise they keep
            // AccountInfo's defaults.
            result.userInfo?.also {
                accountInfo.userId = it.ssoid
                accountInfo.userName = it.userName
                accountInfo.avatar = it.avatarUrl
                accountInfo.status = it.status
            }
            callback.onAccountInfo(accountInfo)
        }
    }
}
