/*
 * Builds the key-value maps that go with tracing events for IPC calls, OAuth, backend requests,
 * business info, token refresh and auth responses, and uploads two technical events directly. Most
 * functions only read their arguments plus the current thread id, package info or SDK version, and
 * return a new map for a caller to attach to a trace. Token strings go through maskValue, so only
 * "empty" or "not empty" is recorded for them. networkErrorTrace and binderDepthTrace fetch the
 * uploader from AcAccountManager on each call and log and return early when none is set, so an
 * uploader must be registered before they produce any event.
 */
package com.platform.usercenter.account.ams.trace

import android.content.Context

import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.oauth.beans.AcOAuthResult
import com.platform.usercenter.common.util.AcAppHelper
import com.platform.usercenter.common.util.AcDateUtils
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.AcLogUtil

object AcTraceHelper {

    private const val TAG = "TraceHelper"

    /**
     * Category tag sent with network error events; binderDepthTrace sends AUTH_LOG_TAG instead.
     */
    private const val TECH_LOG_TAG = "106"

    private const val AUTH_LOG_TAG = "100"

    private const val AUTH_EVENT_ID = "100000"

    /**
     * Passed as the first argument of both upload calls in this object.
     */
    const val TRACE_SYSTEM_ID = "3012"

    /**
     * 埋点上报key
     */
    const val TRACE_SYSTEM_KEY = "YOUR_TRACE_SYSTEM_KEY"

    /**
     * 埋点上报秘钥
     */
    const val TRACE_SYSTEM_SECRET = "YOUR_TRACE_SYSTEM_SECRET"

    @JvmStatic
    fun createTraceId(): String {
        // Returns AcAppHelper.getUuid() unchanged; the upload functions record such an id under
        // the "sdk_trace_id" key.
        return AcAppHelper.getUuid()
    }

    /**
     * Both null and "" give "empty"; any other string, even " ", gives "not empty", so the
     * recorded value shows only whether a token was present.
     */
    private fun maskValue(value: String?): String {
        return if (value.isNullOrEmpty()) "empty" else "not empty"
    }

    /**
     * 用于通过 AIDL 调用上层接口前的埋点
     */
    fun mapOfIpcRequest(
        requestType: Int,
        basicInfo: String,
        paramsJson: String?
    ): Map<String, String> {
        return mutableMapOf<String, String>().also {
            it["requestType"] = requestType.toString()
            it["basicInfo"] = basicInfo
            // Only null is checked here, so an empty string "" is recorded as "not empty", unlike
            // maskValue.
            it["paramsJson"] = if (paramsJson == null) "empty" else "not empty"
        }
    }

    /**
     * 用于通过 AIDL 调用上层接口后的埋点（包含回调）
     */
    fun mapOfIpcResponse(requestType: Int, code: Int, message: String?): Map<String, Any> {
        return mutableMapOf<String, Any>().also {
            // Values are stored as strings even though the map allows Any, so requestType 5 is
            // recorded as "5".
            it["requestType"] = requestType.toString()
            it["code"] = code.toString()
            // A null message leaves the key out entirely instead of storing an empty value.
            if (message != null) {
                it["message"] = message
            }
        }
    }

    /**
     * 用于 OAuth 请求时的埋点
     */
    @JvmStatic
    fun mapOfOAuthRequest(context: Context): Map<String, Any> {
        return mutableMapOf<String, Any>().also {
            // The thread id is stored as a Long, not converted to a string.
            it["threadId"] = Thread.currentThread().id
            it["pkgName"] = AcEnvUtil.getPkgName(context)
            it["appVersion"] = AcEnvUtil.getPkgVersion(context)
            it["sdkVersion"] = AcAppHelper.getSdkVersionName()
        }
    }

    /**
     * 用于 OAuth 完成时埋点
     */
    @JvmStatic
    fun mapOfOAuthResponse(
        context: Context,
        bizAppId: String,
        bizAppKey: String,
        response: AcApiResponse<*>
    ): Map<String, Any> {
        return mutableMapOf<String, Any>().also {
            it["bizAppId"] = bizAppId
            it["bizAppKey"] = bizAppKey
            it["threadId"] = Thread.currentThread().id
            it["pkgName"] = AcEnvUtil.getPkgName(context)
            // The code stays an Int here, and a null msg is stored as "" so the "msg" key is
            // always present.
            it["code"] = response.code
            it["msg"] = response.msg ?: ""
        }
    }

    /**
     * 用于 OAuth 完成时埋点
     */
    @JvmStatic
    fun mapOfOAuthResult(response: AcApiResponse<AcOAuthResult>): Map<String, Any> {
        // A null data gives an empty map; otherwise the map has the single key "ac" holding the
        // masked authCode.
        return response.data?.let {
            mapOf<String, Any>("ac" to maskValue(it.authCode))
        } ?: emptyMap()
    }

    /**
     * 用于给后台请求埋点
     */
    fun mapOfNetRequest(bizAppId: String, bizAppKey: String, host: String): Map<String, Any> {
        return mutableMapOf<String, Any>().also {
            it["bizAppId"] = bizAppId
            it["bizAppKey"] = bizAppKey
            it["host"] = host
        }
    }

    /**
     * 用于给后台请求结束的埋点
     */
    @JvmStatic
    fun mapOfNetResponse(host: String, code: Int, message: String?): Map<String, Any> {
        return mutableMapOf<String, Any>().also {
            it["host"] = host
            // The code is converted to a string here, while mapOfBizResponse keeps it as an Int.
            it["code"] = code.toString()
            if (message != null) {
                it["message"] = message
            }
        }
    }

    /**
     * 网络请求结束的技术子事件
     */
    @JvmStatic
    fun networkErrorTrace(
        bizAppId: String,
        bizAppKey: String,
        methodId: String,
        params: String,
        host: String,
        pkgName: String,
        pkgVersion: String,
        timeStamp: Long,
        code: Int,
        message: String,
        traceId: String
    ) {
        // The whole upload is inside try, so an exception from the uploader or from date
        // formatting is only logged with the traceId and never reaches the caller.
        try {
            val uploader = AcAccountManager.getTraceUploader()
            if (uploader == null) {
                AcLogUtil.e(
                    TAG,
                    "networkErrorTrace fail! uploader is null, code: $code, message: $message, traceId: $traceId"
                )
                return
            }
            // Sent under TECH_LOG_TAG with the fixed event name "AccountSdk_network". sdkVersion
            // is read when the upload runs, and timeStamp is formatted by
            // AcDateUtils.toDateString.
            uploader.upload(
                TRACE_SYSTEM_ID,
                TECH_LOG_TAG,
                "AccountSdk_network",
                mutableMapOf<String, Any>().also {
                    it["bizAppId"] = bizAppId
                    it["bizAppKey"] = bizAppKey
                    it["method_id"] = methodId
                    it["params"] = params
                    it["host"] = host
                    it["pkgName"] = pkgName
                    it["pkgVersion"] = pkgVersion
                    it["sdkVersion"] = AcAppHelper.getSdkVersionName()
                    it["timeStamp"] = AcDateUtils.toDateString(timeStamp)
                    it["code"] = code.toString()
                    it["message"] = message
                    it["sdk_trace_id"] = traceId
                }
            )
            AcLogUtil.i(TAG, "networkErrorTrace upload, code: $code, message: $message, traceId: $traceId")
        } catch (e: Exception) {
            AcLogUtil.e(TAG, "networkErrorTrace upload failed, traceId: $traceId")
        }
    }

    /**
     * binder 深度的埋点
     */
    fun binderDepthTrace(
        bizAppId: String,
        bizAppKey: String,
        pkgName: String,
        pkgVersion: String,
        timeStamp: Long,
        code: Int,
        message: String,
        traceId: String
    ) {
        // Unlike networkErrorTrace, this function has no try/catch, so an exception thrown by the
        // uploader goes to the caller.
        val uploader = AcAccountManager.getTraceUploader()
        if (uploader == null) {
            AcLogUtil.e(
                TAG,
                "binderDepthTrace fail! uploader is null, code: $code, message: $message, traceId: $traceId"
            )
            return
        }
        // Uses AUTH_LOG_TAG and AUTH_EVENT_ID, with method_id fixed to "binder_depth" so these
        // events can be told apart from other auth events.
        uploader.upload(
            TRACE_SYSTEM_ID,
            AUTH_LOG_TAG,
            AUTH_EVENT_ID,
            mutableMapOf<String, Any>().also {
                it["bizAppId"] = bizAppId
                it["bizAppKey"] = bizAppKey
                it["method_id"] = "binder_depth"
                it["pkgName"] = pkgName
                it["pkgVersion"] = pkgVersion
                it["sdkVersion"] = AcAppHelper.getSdkVersionName()
                it["timeStamp"] = AcDateUtils.toDateString(timeStamp)
                it["code"] = code.toString()
                it["message"] = message
                it["sdk_trace_id"] = traceId
            }
        )
        AcLogUtil.i(TAG, "binderDepthTrace upload, code: $code, message: $message, traceId: $traceId")
    }

    /**
     * 用于校验是否需要 Binder 连接的埋点
     */
    fun mapOfRequireBinder(isSuccess: Boolean, message: String?): Map<String, String> {
        return mutableMapOf<String, String>().also {
            it["isSuccess"] = isSuccess.toString()
            // A null message becomes "", so the map always holds exactly the two keys.
            it["message"] = message ?: ""
        }
    }

    /**
     * 用于给后台获取业务信息请求时候的埋点
     */
    fun mapOfBizRequest(bizAppId: String, bizAppKey: String): Map<String, Any> {
        return mutableMapOf<String, Any>().also {
            it["bizAppId"] = bizAppId
            it["bizAppKey"] = bizAppKey
            // Records which thread started the business info request, the same way
            // mapOfBizResponse does for the result.
            it["threadId"] = Thread.currentThread().id
        }
    }

    /**
     * 用于给后台获取业务信息的结果
     *
     * @param bizAppId 业务方id（appi）
     * @param bizAppKey 业务方校验key（appk）
     * @param code 结果码
     * @param message （可选）异常信息
     */
    fun mapOfBizResponse(
        bizAppId: String,
        bizAppKey: String,
        code: Int,
        message: String?
    ): Map<String, Any> {
        return mutableMapOf<String, Any>().also {
            it["bizAppId"] = bizAppId
            it["bizAppKey"] = bizAppKey
            it["threadId"] = Thread.currentThread().id
            // The code is stored as an Int, not a string.
            it["code"] = code
            if (message != null) {
                it["message"] = message
            }
        }
    }

    /**
     * 刷新成功的后台返回
     */
    fun mapOfRefreshResponse(response: AcRefreshTokenResponse?): Map<String, String> {

        // There are three outcomes. A null response gives an empty map. A response whose
        // v3TokenResp is null gives {"token": "empty"}. Otherwise the result holds "it", "at" and
        // "rt" with masked values, for example "not empty", "not empty", "empty" when only
        // refreshToken is null or "".
        return response?.let { resp ->
            resp.v3TokenResp?.let {
                mutableMapOf<String, String>().also { map ->
                    map["it"] = maskValue(it.idToken)
                    map["at"] = maskValue(it.accessToken)
                    map["rt"] = maskValue(it.refreshToken)
                }
            } ?: mutableMapOf<String, String>().also { map ->
                map["token"] = "empty"
            }
        } ?: emptyMap()
    }

    /**
     * 用于通过 AIDL 调用上层接口返回是生成的 AcAccountToken 埋点
     */
    fun mapOfAccountToken(response: AcAccountToken?): Map<String, String> {
        return response?.let {
            mutableMapOf<String, String>().also { map ->
                map["at"] = maskValue(it.accessToken)
                // deviceId is copied as given, while accessToken is masked; a null response gives
                // an empty map.
                map["dd"] = it.deviceId
            }
        } ?: emptyMap()
    }

    /**
     * 通过 aidl接口获取 auth相关信息埋点
     */
    fun mapOfAuthResponse(response: AuthResponse?): Map<String, String> {
        // A null response gives an empty map. Otherwise the three token strings are masked,
        // pkgSign, deviceId and host are copied as given, and the four expiry and advance values
        // are stored as strings, so an Int value of 3600 would be recorded as "3600".
        return response?.let { resp ->
            mutableMapOf<String, String>().also { map ->
                map["it"] = maskValue(resp.idToken)
                map["at"] = maskValue(resp.accessToken)
                map["rt"] = maskValue(resp.refreshToken)
                map["ps"] = resp.pkgSign
                map["dd"] = resp.deviceId
                map["ht"] = resp.host
                map["rfe"] = resp.refreshTokenExp.toString()
                map["rfad"] = resp.refreshTokenRfAdv.toString()
                map["ace"] = resp.accessTokenExp.toString()
                map["acad"] = resp.accessTokenRfAdv.toString()
            }
        } ?: emptyMap()
    }
}
