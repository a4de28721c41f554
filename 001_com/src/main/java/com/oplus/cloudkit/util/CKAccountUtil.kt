/*
 * Gives two entry points for getting a usable cloud account. auth reads the account token
 * synchronously. It then either shows a login, which AccountVerifier continues into verification,
 * or verifies the current token directly. checkAccountIsLogin only checks the signed-in state and
 * asks for sign-in when it is missing.
 */
package com.oplus.cloudkit.util

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.SignInResultLogger
import com.heytap.cloudkit.libcommon.account.CloudAccountManager
import com.oplus.cloudkit.util.AccountVerifier.AuthCallback
import com.oplus.note.logger.NoteLoggers
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CKAccountUtil {

    private const val TAG = "CKAccountUtil"

    /**
     * 通过AMS+AppVerifySystem验证获取Token
     */
    fun auth(activity: AppCompatActivity, authCallback: AuthCallback) {
        val response = AcAccountManager.getClient("").accountToken
        NoteLoggers.untitledLogger.debug(TAG, "response = $response")
        // Example: even with a valid token, a previous verification that ended in
        // NET_ACCOUNT_EXPIRED sends the user back through login, because lastResultCode is not
        // cleared here.
        if (response.code == ResponseEnum.ERROR_NOT_AUTH.code
            || AccountVerifier.lastResultCode == ResponseEnum.NET_ACCOUNT_EXPIRED.code
        ) {
            AcAccountManager.getClient("").login(activity,
                true,
                AccountVerifier.LoginCallback(activity, authCallback)
            )
        } else {
            // A token response without NOT_AUTH goes straight to verification when it succeeded.
            // Other failures are reported with the cancel flag.
            if (response.isSuccess == true) {
                AccountVerifier.startVerify(response.data?.accessToken.toString(), activity, authCallback)
            } else {
                authCallback.onResult(false, ResponseEnum.CANCEL.code == response.code)
            }
        }
    }

    /**
     * 判定当前登录状态，如果未登录，则进入登录界面
     */
    suspend fun checkAccountIsLogin(authCallback: AuthCallback) {
        // The blocking account read runs on the IO dispatcher, while the sign-in request below
        // runs on Main.
        val isLogin = withContext(Dispatchers.IO) {
            CloudAccountManager.AccountManagerHolder.instance.signInAccountBlocking.loggedIn
        }
        if (!isLogin) {
            withContext(Dispatchers.Main) {
                CloudAccountManager.AccountManagerHolder.instance.requestSignInAccount(SignInResultLogger())
            }
        }
        NoteLoggers.cloudKitLogger.debug(TAG, "checkAccount: isLogin = $isLogin")
        // The callback gets the state read before any sign-in request, so a sign-in started here
        // does not change this result.
        authCallback.onResult(isLogin, false)
    }
}
