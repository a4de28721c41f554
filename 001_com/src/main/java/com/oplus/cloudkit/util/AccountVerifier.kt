/*
 * Runs the account side of cloud access. After a successful login, the access token is handed to a
 * verification flow, and outcomes reach the caller as AuthCallback.onResult(success, isCancel).
 * Both callbacks hold the activity through a weak reference, so a pending flow does not keep it
 * alive. The code of the last verification result is kept in lastResultCode, which
 * CKAccountUtil.auth reads to decide whether to force a new login.
 */
package com.oplus.cloudkit.util

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.sdk.verifysystembasic.AcVerifyAgent
import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack
import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam
import java.lang.ref.WeakReference
import java.util.Objects

object AccountVerifier {

    private const val TAG = "CKAccountUtil"

    /**
     * Receives the login result. Success moves on to startVerify with the returned token. Failure
     * reports false, with isCancel set only for the CANCEL code.
     */
    class LoginCallback(
        act: AppCompatActivity,
        private val authCallback: AuthCallback
    ) : AcCallback<AcApiResponse<AcAccountToken>> {
        private val activityRef: WeakReference<AppCompatActivity> = WeakReference(act)
        override fun call(response: AcApiResponse<AcAccountToken>) {
            NoteLoggers.intervalLogger.d(TAG, Objects.toString(response))
            // Once the activity has been collected, no verification starts and authCallback is
            // never called.
            val activity = activityRef.get() ?: return
            if (response.isSuccess) {
                startVerify(response.data?.accessToken.toString(), activity, authCallback)
            } else {
                authCallback.onResult(false, ResponseEnum.CANCEL.code == response.code)
            }
        }
    }

    class VerifyCallback(act: AppCompatActivity, private val authCallback: AuthCallback) : VerifySysCallBack {
        private val activityRef = WeakReference(act)

        override fun callBack(result: AcVerifyResultData) {
            NoteLoggers.untitledLogger.debug(TAG, "callBack code = ${result.code}")
            // The result is reported before the activity check, so the caller hears it even after
            // the activity is gone. Success requires exactly the SUCCESS code.
            authCallback.onResult(result.code == ResponseEnum.SUCCESS.code,
                ResponseEnum.CANCEL.code == result.code)
            // Kept for the next auth call, where a stored NET_ACCOUNT_EXPIRED forces a fresh
            // login.
            lastResultCode = result.code
            val activity = activityRef.get() ?: return
            // Only the listed codes show a toast, and any other failure is reported without one.
            when (result.code) {
                ResponseEnum.DEVICE_NETWORK_NO_AVAILABLE.code -> {
                    Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show()
                }
                // The numeric codes here and in the next group share a message with the named
                // codes next to them.
                ResponseEnum.VERIFY_RESULT_CODE_FAILED.code,
                ResponseEnum.COMPLETE_RESULT_CODE_FAILED.code,
                ResponseEnum.AUTH_VERIFY_ERROR.code,
                5410108 -> {
                    Toast
                        .makeText(activity, R.string.cloud_service_busy_try_again_later, Toast.LENGTH_SHORT)
                        .show()
                }
                ResponseEnum.NET_ACCOUNT_EXPIRED.code,
                1112001,
                5010000 -> {
                    Toast.makeText(activity, R.string.cloud_verification_fail, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Starts verification for the given token with operate type VERIFY_TYPE. The result arrives in
     * a VerifyCallback bound to the same activity and callback.
     */
    fun startVerify(
        userToken: String, activity: AppCompatActivity,
        authCallback: AuthCallback
    ) {
        AcVerifyAgent.startVerifyForResult(
            activity, VerifyParam.Builder()
                .userToken(userToken) // 使用AMS获取accessToken填充
                .bizk("") // 机密项key
                .bizs("") // 机密项保险柜类型
                .businessId("") // 接入方id
                .appId("") // AMS分配的appid
                .operateType("VERIFY_TYPE") // 验证方式
                .create(), VerifyCallback(activity, authCallback)
        )
    }

    /**
     * isCancel is true only when the failing code equals CANCEL, and checkAccountIsLogin always
     * passes false.
     */
    interface AuthCallback {
        fun onResult(success: Boolean, isCancel: Boolean)
    }

    // Code of the last verification result; an expired account forces a new login in auth.
    var lastResultCode: Int = 0
}
