// Stand-in for the note-sharing (web link) server's client. A request to the server carries the
// request's AES key encrypted with the server's RSA public key (RsaUtils), the IV and the JSON body
// encrypted with that key (AesUtils); the public key is asked of the server the first time a domain
// is used (GET <domain>/share/mobile/common/v1/public-key) and kept. The server's answer (a Response)
// goes to the caller's callback, which decrypts it with the same key. Uploads to the pre-signed
// addresses that the server hands out are plain HTTP PUTs. All go through OkHttp.
package com.nearme.note.activity.richedit.h5Share

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.nearme.note.activity.richedit.h5Share.utils.AesUtils
import com.nearme.note.activity.richedit.h5Share.utils.RsaUtils
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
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

    /** The servers' public keys, by base URL. */
    private val publicKeys = ConcurrentHashMap<String, String>()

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

    /** A request to the share server: [jsonParam] sealed with the request's AES key [keys], that key with the server's public key. */
    fun postEncryptedRequest(baseUrl: String, apiPath: String, jsonParam: String, keys: String, callback: Callback) {
        withPublicKey(baseUrl, callback) { publicKey ->
            val iv = AesUtils.randomKey(AesUtils.IV_LENGTH)
            val sealed = Gson().toJson(mapOf(
                "key" to RsaUtils.encryptByPublicKeyEncodeBase64(keys, publicKey),
                "iv" to iv,
                "encryptContent" to AesUtils.encrypt(jsonParam, keys, iv)
            ))
            client.newCall(Request.Builder().url(baseUrl + apiPath).post(sealed.toRequestBody(JSON)).build()).enqueue(callback)
        }
    }

    private fun withPublicKey(baseUrl: String, callback: Callback, then: (String) -> Unit) {
        publicKeys[baseUrl]?.let { return then(it) }
        client.newCall(Request.Builder().url("$baseUrl/share/mobile/common/v1/public-key").build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onFailure(call, e)
            override fun onResponse(call: Call, response: Response) {
                val key = response.use { runCatching { Gson().fromJson(it.body!!.string(), JsonObject::class.java).get("publicKey").asString }.getOrNull() }
                if (key == null) {
                    callback.onFailure(call, IOException("share server: no public key (HTTP ${response.code})"))
                } else {
                    publicKeys[baseUrl] = key
                    then(key)
                }
            }
        })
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
