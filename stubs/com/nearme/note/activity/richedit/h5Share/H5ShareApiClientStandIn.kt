// Stand-in for the note-sharing (web link) server's client. The server, its addresses and its keys
// are not part of this program: a request to it carries a body encrypted with the request's AES key
// and that key encrypted with the server's RSA public key, and no public key is shipped or set here,
// so every such request fails at once through its callback, as an unreachable server would. Uploads
// to the pre-signed addresses that the server hands out are plain HTTP and go through OkHttp.
package com.nearme.note.activity.richedit.h5Share

import com.google.gson.Gson
import com.nearme.note.activity.richedit.h5Share.utils.AesUtils
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

/** What a segment upload gives back: the HTTP status and the stored part's ETag. */
data class ApiResponse(val code: Int, val eTag: String?)

object H5ShareApiClient {

    private val client: OkHttpClient by lazy { OkHttpClient() }

    interface ApiResponseCallback {
        fun onFailure(call: Call, e: IOException)
        fun onSuccess(call: Call, response: ApiResponse)
    }

    /** Puts one segment to its pre-signed address; the callback hears the ETag or the failure. */
    fun makeAsyncRequest(url: String, body: RequestBody, scope: CoroutineScope, callback: ApiResponseCallback): Call {
        val call = client.newCall(Request.Builder().url(url).put(body).build())
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onFailure(call, e)
            override fun onResponse(call: Call, response: Response) {
                response.use { callback.onSuccess(call, ApiResponse(it.code, it.header("ETag"))) }
            }
        })
        return call
    }

    /** Puts a whole file to its pre-signed address. */
    fun putRequest(url: String, body: RequestBody, callback: Callback) {
        client.newCall(Request.Builder().url(url).put(body).build()).enqueue(callback)
    }

    /** A request to the share server: refused here, since no server public key is configured. */
    fun postEncryptedRequest(baseUrl: String, apiPath: String, jsonParam: String, keys: String, callback: Callback) {
        val call = client.newCall(Request.Builder().url(baseUrl + apiPath).post(jsonParam.toRequestBody(JSON)).build())
        callback.onFailure(call, IOException("share server $apiPath: no server public key is configured"))
    }

    /** The reply's content ({scene, iv, encryptContent}) decrypted with the request's key, or null. */
    fun getDecryptedRealResponseBody(responseBody: String?, aesKey: String, tag: String): String? = runCatching {
        val response = Gson().fromJson(responseBody, com.nearme.note.activity.richedit.h5Share.bean.Response::class.java)
        AesUtils.decrypt(response.encryptContent, aesKey, response.iv)
    }.getOrNull()

    @JvmStatic
    fun intercept(chain: RealInterceptorChain): Response = chain.proceed(chain.request())

    private val JSON = "application/json; charset=utf-8".toMediaType()
}
