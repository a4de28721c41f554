/*
 * Serves account info, tokens, ids and sign-in through the AccountAgent SDK. Each async call gets
 * a fresh trace id and runs on the shared AcAccountScheduler through executeAsync. Each worker
 * checks login state before calling getSignInAccount or reqSignInAccount. Token results go through
 * SignInCallback, which shares sdkConfig with initSdk: initSdk saves the current config and
 * installs a SdkExtension, and the callback puts the saved config back. The blocking
 * getAccountToken waits on the async path, bounded by the scheduler's timeout, and one instance is
 * kept in the companion.
 */
package com.calnotec

import android.annotation.SuppressLint
import android.content.Context
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.clients.AcAccountScheduler
import com.platform.usercenter.account.ams.helper.AcProcessForegroundMonitor
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.trace.AcTraceHelper
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcThreadPoolUtils

class OldAccountClient(mContext: Context) :
    AccountClientBase(mContext) {

    /**
     * One scheduler serves every request of this client, and its timeout also bounds the wait in
     * getAccountToken.
     */
    private val scheduler: AcAccountScheduler =
        AcAccountScheduler("AcOldAccountClient", "")

    private var context: Context = mContext
    /**
     * Holds the config that was in force before the latest initSdk call, and SignInCallback
     * re-installs it when a request finishes. It stays null until initSdk first runs.
     */
    var sdkConfig: AccountSDKConfig? = null


    /**
     * Moves the work off the main thread before it reaches the scheduler. The result arrives only
     * through callback, never as a return value.
     */
    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        if (AcThreadPoolUtils.isMainThread()) {
            AcLogUtil.i(TAG, "run getAccountInfo on new thread")
            AcThreadPoolUtils.runOnWorkerThread {
                realGetAccountInfo(callback)
            }
        } else {
            realGetAccountInfo(callback)
        }
    }

    private fun realGetAccountInfo(getAccountInfoCallback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        // A new trace id per request tags the scheduler task and every log line of that request.
        val traceId = AcTraceHelper.createTraceId()

        // The lambda gets the scheduler's own callback, typed for Any, and the worker reports to
        // that callback rather than straight to getAccountInfoCallback.
        scheduler.executeAsync("REQUEST_GET_USER_INFO", traceId, getAccountInfoCallback) {
            this.realGetAccountInfoAsync(traceId, it)
        }

    }

    private fun realGetAccountInfoAsync(
        seqNum: String,
        callback: AcCallback<Any>
    ) {
        val isLogined = AccountAgent.isLogin(context, "")
        AcLogUtil.d(TAG, "realGetAccountInfo, isLogin? $isLogined" + "，traceId: $seqNum")
        // When the user is not signed in, the request ends with ERROR_NOT_AUTH before any call to
        // getSignInAccount.
        if (!isLogined) {
            callback.call(
                AcApiResponse<AcAccountInfo>(
                    ResponseEnum.ERROR_NOT_AUTH.code,
                    ResponseEnum.ERROR_NOT_AUTH.remark
                )
            )
            return
        }

        AccountAgent.getSignInAccount(
            context, "", object : AccountNameTask.onReqAccountCallback {
                override fun onReqStart() {
                    AcLogUtil.d(TAG, "realGetAccountInfo start..traceId: $seqNum")
                }

                override fun onReqLoading() {
                    AcLogUtil.d(TAG, "realGetAccountInfo loading..traceId: $seqNum")
                }

                override fun onReqFinish(obj: Any?) {
                    val data = obj as SignInAccount?
                    AcLogUtil.s(
                        TAG,
                        "request realGetAccountInfo finish, data: $data，traceId: $seqNum"
                    )
                    AcLogUtil.d(
                        TAG,
                        "request realGetAccountInfo finish, data is null? ${data == null}，traceId: $seqNum"
                    )
                    // A null result yields REMOTE_DATA_NULL. A result whose isLogin is false falls
                    // through to the mapped error code further down.
                    data ?: run {
                        callback.call(
                            AcApiResponse<AcAccountInfo>(
                                ResponseEnum.REMOTE_DATA_NULL.code,
                                ResponseEnum.REMOTE_DATA_NULL.remark,
                                null
                            )
                        )
                        return
                    }

                    if (data.isLogin) {
                        AcLogUtil.d(TAG, "realGetAccountInfo success，traceId: $seqNum")
                        val userInfo = data.userInfo
                        // Missing user-info strings become empty strings, so the four constructor
                        // arguments are never null, while the optional fields set below may stay
                        // null.
                        val acAccountInfo = AcAccountInfo(
                            userInfo?.avatarUrl ?: "",
                            userInfo?.userName ?: "",
                            userInfo?.accountName ?: "",
                            userInfo?.ssoid ?: ""
                        )
                        acAccountInfo.sex = userInfo?.gender
                        acAccountInfo.isClassifyByAge = userInfo?.classifyByAge
                        acAccountInfo.status = userInfo?.status
                        acAccountInfo.maskedMobile = userInfo?.boundPhone
                        acAccountInfo.maskedEmail = userInfo?.boundEmail
                        acAccountInfo.setCountry(userInfo?.country)
                        // This is true only when userNameNeedModify is exactly false, so a null
                        // userInfo or a null flag gives false.
                        acAccountInfo.isNameHasModified = userInfo?.userNameNeedModify == false
                        acAccountInfo.setRegisterTime(userInfo?.registerTime)
                        callback.call(
                            AcApiResponse(
                                ResponseEnum.SUCCESS.code,
                                ResponseEnum.SUCCESS.remark,
                                acAccountInfo
                            )
                        )
                        return
                    }
                    // ResultCodeMapper translates the SDK result code, and a missing message
                    // becomes an empty string.
                    val resultCode = ResultCodeMapper.mapResultCode(data.resultCode)
                    val resultMsg = data.resultMsg ?: ""
                    AcLogUtil.e(
                        TAG,
                        "request realGetAccountInfo fail, code: $resultCode, msg: $resultMsg，traceId: $seqNum"
                    )
                    callback.call(AcApiResponse<AcAccountInfo>(resultCode, resultMsg, null))
                }
            })
    }

    /**
     * Synchronous token fetch for worker threads: it hands runInBlock's submitter to a callback of
     * getAccountTokenAsync and returns whatever response is submitted.
     */
    override fun getAccountToken(): AcApiResponse<AcAccountToken?> {
        // The main thread is refused with GET_TOKEN_IN_MAIN_ERROR, because this call waits for a
        // result.
        if (AcThreadPoolUtils.isMainThread()) {
            AcLogUtil.e(TAG, "getAccountToken error: main thread")
            return AcApiResponse<AcAccountToken?>(
                ResponseEnum.GET_TOKEN_IN_MAIN_ERROR.code,
                ResponseEnum.GET_TOKEN_IN_MAIN_ERROR.remark,
                null
            )
        }
        return AcThreadPoolUtils.runInBlock<AcApiResponse<AcAccountToken?>>(scheduler.timeout) { submitter ->
            getAccountTokenAsync(object :
                AcCallback<AcApiResponse<AcAccountToken?>> {
                override fun call(response: AcApiResponse<AcAccountToken?>) {
                    submitter.submit(response)
                }

            })
        } ?: run {
            // A null from runInBlock is reported as ERROR_UNKNOWN_INNER_ERROR.
            AcLogUtil.e(TAG, "getAccountToken error, data is null")
            return AcApiResponse<AcAccountToken?>(
                ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.code,
                ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.remark
            )
        }
    }


    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken?>>) {
        val traceId = AcTraceHelper.createTraceId()

        scheduler.executeAsync("REQUEST_GET_ACCOUNT", traceId, callback) {
            this.getAccountTokenAsync(traceId, it)
        }
    }

    /**
     * Unlike login and refreshToken, this reads the current account without calling initSdk, so
     * SignInCallback re-installs whatever sdkConfig the last initSdk saved, if any.
     */
    private fun getAccountTokenAsync(
        seqNum: String,
        callback: AcCallback<Any>
    ) {
        val isLogined = AccountAgent.isLogin(context, "")
        AcLogUtil.d(TAG, "getAccountTokenAsync, isLogin? $isLogined" + "，traceId: $seqNum")
        if (!isLogined) {
            callback.call(
                AcApiResponse<AcAccountToken?>(
                    ResponseEnum.ERROR_NOT_AUTH.code,
                    ResponseEnum.ERROR_NOT_AUTH.remark,
                    null
                )
            )
            return
        }

        AccountAgent.getSignInAccount(
            context,
            "",
            newAccountCallback(seqNum, "REQUEST_GET_ACCOUNT", callback)
        )
    }

    /**
     * Runs on the caller's thread without the scheduler. No entity gives ERROR_NOT_AUTH, and an
     * entity with a null ssoid gives REMOTE_DATA_NULL.
     */
    override fun getId(): AcApiResponse<String> {
        val entity =
            AccountAgent.getAccountEntity(context, "")
        if (entity == null) {
            AcLogUtil.e(TAG, "getId failed! User didn't login")
            return AcApiResponse<String>(
                ResponseEnum.ERROR_NOT_AUTH.code,
                ResponseEnum.ERROR_NOT_AUTH.remark
            )
        }
        val id: String? = entity.ssoid
        id ?: run {
            AcLogUtil.e(TAG, "getId failed! id is null")
            return AcApiResponse<String>(ResponseEnum.REMOTE_DATA_NULL.code, "Id is null")
        }
        AcLogUtil.i(TAG, "getId success")
        return AcApiResponse<String>(ResponseEnum.SUCCESS.code, data = id)
    }

    override fun isTokenExist(): Boolean {
        // Whether a token exists is judged purely from the SDK's login state.
        return AccountAgent.isLogin(context, "")
    }


    override fun login(
        context: Context,
        isShowPage: Boolean,
        callback: AcCallback<AcApiResponse<AcAccountToken?>>
    ) {
        // The scheduled sign-in runs when the version code is at least 82300 or a page may be
        // shown. For example, 82299 with isShowPage false takes the else branch.
        if (VersionUtil2.getVersionCode(context) >= 82300 || isShowPage) {
            val traceId = AcTraceHelper.createTraceId()

            scheduler.executeAsync("REQUEST_AUTH_SIGN_IN", traceId, callback) {
                // initSdk runs inside the scheduled task just before reqSignInAccount, so the
                // extension carries this request's isShowPage, and SignInCallback later restores
                // the saved config.
                initSdk(isShowPage)
                AccountAgent.reqSignInAccount(
                    context,
                    "",
                    newAccountCallback(traceId, "REQUEST_AUTH_SIGN_IN", it)
                )
            }
        } else {
            // Without a page, an account that is already signed in is served by the token read.
            // Otherwise AUTH_NOT_SHOW_PAGE comes back, asking for isShowPage true.
            if (AccountAgent.isLogin(context, "")) {
                AcLogUtil.i(TAG, "account isLogin, start getAccountToken")
                getAccountTokenAsync(callback)
            } else {
                AcLogUtil.i(TAG, "account isUnLogin, isShowPage needs to be set to true")
                callback.call(
                    AcApiResponse<AcAccountToken?>(
                        ResponseEnum.AUTH_NOT_SHOW_PAGE.code,
                        ResponseEnum.AUTH_NOT_SHOW_PAGE.remark,
                        null
                    )
                )
            }
        }
    }

    override fun loginWithParam(
        context: Context,
        isShowPage: Boolean,
        request: AcLoginParam?,
        callback: AcCallback<AcApiResponse<AcAccountToken?>>
    ) {
        // The request parameter is ignored, and only context, isShowPage and callback reach login.
        AcLogUtil.i(TAG, "not support login with param, just common login")
        login(context, isShowPage, callback)
    }

    // Keeps the current SDK config so the sign-in callback can restore it, then installs
    // a config whose extension decides whether the account page may be shown.
    private fun initSdk(isShowPage: Boolean) {
        sdkConfig = AccountAgentClient.get().config
        val newConfig = AccountAgentClient.get().config
            .newBuilder()
            .extension(SdkExtension(isShowPage)).create()
        AccountAgentClient.get().init(newConfig)
    }

    private fun newAccountCallback(
        seqNum: String,
        logTag: String,
        callback: AcCallback<Any>
    ): AccountNameTask.onReqAccountCallback {
        // Token-producing paths share this callback, and logTag names the request in its log
        // lines.
        return SignInCallback(logTag, seqNum, this, callback)
    }


    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken?>>) {
        val traceId = AcTraceHelper.createTraceId()
        scheduler.executeAsync("REQUEST_REFRESH_TOKEN", traceId, callback) {
            this.refreshToken(traceId, it)
        }
    }

    private fun refreshToken(
        seqNum: String,
        callback: AcCallback<Any>
    ) {
        // A refresh is refused when the app is in the background, and then refused again when the
        // user is not signed in, so the SDK is touched only when both checks pass.
        if (!AcProcessForegroundMonitor.getInstance().isForeground) {
            AcLogUtil.e(TAG, "refreshToken failed, app is in background，traceId: $seqNum")
            callback.call(
                AcApiResponse<AcAccountToken?>(
                    ResponseEnum.ERROR_JUMP_IN_BACKGROUND.code,
                    "Can't refresh token in background"
                )
            )

            return
        }
        val isLogined = AccountAgent.isLogin(context, "")
        AcLogUtil.d(TAG, "refreshToken, isLogin? $isLogined" + "，traceId: $seqNum")
        if (!isLogined) {
            callback.call(
                AcApiResponse<AcAccountToken?>(
                    ResponseEnum.ERROR_NOT_AUTH.code,
                    ResponseEnum.ERROR_NOT_AUTH.remark
                )
            )
            return
        }
        // Installs an extension whose isShowAcPage returns false for this refresh, after saving
        // the previous config for SignInCallback.
        initSdk(false)
        AccountAgent.reqSignInAccount(
            context,
            "",
            newAccountCallback(seqNum, "REQUEST_REFRESH_TOKEN", callback)
        )
    }

    override fun switchEnv(env: Int, isOpOverSea: Boolean?): Boolean {
        // Delegates to the base class and reports true whatever the base does.
        super.switchEnv(env, isOpOverSea)
        return true
    }

    companion object {
        private const val TAG = "AcOldAccountClient"

        @SuppressLint("StaticFieldLeak")
        private var instance: OldAccountClient? = null

        @JvmStatic
        fun getInstance(context: Context): OldAccountClient {
            // Double-checked creation under the companion lock. Once an instance exists, the
            // context passed to later calls is not used.
            return instance ?: run {
                synchronized(this) {
                    instance ?: run {
                        val target = OldAccountClient(context)
                        instance = target
                        target
                    }
                }
            } as OldAccountClient
        }
    }


}
