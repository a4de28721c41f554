/*
 * Base for interceptors that answer a request themselves instead of calling the network:
 * buildResponse wraps a CloudBaseResponse as a complete OkHttp response.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor

import android.util.Base64
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse
import java.net.HttpURLConnection
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * 一个公共基类，用来在拦截器中返回失败自定义 Response
 */
abstract class CloudResponseInterceptor : CloudPreParseInterceptor() {

    val jsonMediaType: MediaType = "application/json; charset=UTF-8".toMediaType()

    fun buildResponse(request: Request, responseBody: CloudBaseResponse<*>): Response {
        val jsonResult = gson.toJson(responseBody)
        // The same JSON is also sent Base64-encoded, without line breaks, in the
        // CLOUD-KIT-OOS-DOWNLOAD header.
        val encodeValue = String(Base64.encode(jsonResult.toByteArray(), Base64.NO_WRAP))
        val jsonObj: ResponseBody = jsonResult.toResponseBody(jsonMediaType)

        val responseBuilder = Response.Builder()
        responseBuilder.body(jsonObj)
        responseBuilder.request(request)
        responseBuilder.header("CLOUD-KIT-OOS-DOWNLOAD", encodeValue)
        responseBuilder.protocol(Protocol.HTTP_1_1)
        // Request, protocol, code and message are all set because OkHttp's Response.Builder will
        // not build without them; the code is always 200, so any failure shows only in the body.
        responseBuilder.code(HttpURLConnection.HTTP_OK)
        responseBuilder.message("")
        return responseBuilder.build()
    }
}
