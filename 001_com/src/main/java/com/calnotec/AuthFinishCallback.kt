/*
 * Completes an auth request. It remaps the result code, logs and traces the response, validates
 * and caches any returned auth data, and then runs code-specific side effects before tracking the
 * response and handing it to onResult. Invalid auth data is replaced by a PARSE_ID_ERROR response
 * fed back through call itself, so onResult still runs once per completion.
 */
package com.calnotec

import android.content.Context
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.account.ams.trace.AcTraceHelper
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.AcJsonUtils
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper

class AuthFinishCallback(
    val traceId: String,
    val context: Context,
    val pkgName: String,
    val bizName: String,
    val tracker: AuthTracker,
    val onResult: (AcApiResponse<AuthResponse?>) -> Unit
) : AcCallback<AcApiResponse<AuthResponse?>> {

    override fun call(response: AcApiResponse<AuthResponse?>) {
        var response = response
        val finishTime: Long = System.currentTimeMillis()
        // ResultCodeMapper may translate the raw code. A new response is built only when the code
        // changes, and it keeps the original msg and data.
        val finelyResponseCode = ResultCodeMapper.instance.mapCode(response.code)
        if (finelyResponseCode != response.code) {
            response = AcApiResponse<AuthResponse?>(finelyResponseCode, response.msg, response.data)
        }
        AcLogUtil.i(
            "AcAuthApi",
            "auth finish. response: " + response.code
                    + ", data is null? " + (response.data == null)
                    + "，traceId: " + traceId
        )
        // A second log line writes the whole response serialized to JSON.
        AcLogUtil.s("AcAuthApi", "auth finish, response " + AcJsonUtils.toJson(response))
        val secondNodeMap = AcTraceHelper.mapOfBizResponse(
            pkgName,
            bizName,
            response.code,
            response.msg
        )
        // finishTime is taken before logging, so this node's span also covers the logging and the
        // building of the trace map.
        AcChainManager.addChainNode(
            traceId,
            context,
            secondNodeMap,
            finishTime,
            System.currentTimeMillis(), "AcAuthApi_response",
            null,
            null,
            AcTraceHelper.mapOfAuthResponse(response.data).toString()
        )
        val authResponse = response.data
        if (authResponse != null) {
            // When the check fails, call recurses with a data-less PARSE_ID_ERROR response. That
            // inner call skips this block because its data is null, and the outer call returns
            // without saving, tracking or calling onResult.
            if (!AcRequestHelper.checkAuthResponse(authResponse)) {
                AcLogUtil.e("AcAuthApi", "it parse error!")
                call(
                    AcApiResponse<AuthResponse?>(
                        ResponseEnum.PARSE_ID_ERROR.code,
                        ResponseEnum.PARSE_ID_ERROR.remark
                    )
                )
                return
            }
            // Only auth data that passed the check reaches the local cache.
            AcRequestHelper.saveAuthResponse(
                context,
                authResponse,
                pkgName
            )
        }

        // Both branches test the mapped code, so a raw code that maps to REMOTE_SERVICE_DEAD or
        // NET_AUTH_EXPIRED also triggers them; a null msg is sent to the binder trace as an empty
        // string.
        if (finelyResponseCode == ResponseEnum.REMOTE_SERVICE_DEAD.code) {
            // binder挂了，补充binder深层数据通路埋点
            AcTraceHelper.binderDepthTrace(
                pkgName, bizName,
                AcEnvUtil.getPkgName(context),
                AcEnvUtil.getPkgVersion(context),
                System.currentTimeMillis(),
                finelyResponseCode,
                response.msg ?: "",
                traceId
            )
        } else if (finelyResponseCode == ResponseEnum.NET_AUTH_EXPIRED.code) {
            // 网络异常，并且本地的鉴权过期了，删除本地鉴权结果
            AcRequestHelper.removeLocalCache(
                context,
                "AuthLocal",
                pkgName
            )
        }

        // track
        tracker.track("${pkgName}_auth_api", response)
        // Tracking and caching are both done before the response is delivered.
        onResult(response)
    }
}
