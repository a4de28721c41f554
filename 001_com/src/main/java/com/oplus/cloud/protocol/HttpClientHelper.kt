/*
 * Wraps one shared OkHttp client in a singleton that sends POST, multipart upload and GET requests
 * for cloud sync, and logs each request and response. Public methods build an okhttp Request,
 * either through buildRequest or directly with Request.Builder. They then hand it to execute,
 * which runs the call synchronously on the calling thread. The companion object also builds the
 * header maps that callers pass in: getProtocolConfigHeader supplies the device and app fields,
 * and buildHttpRequestHeaders adds the account token on top. Callers reach the class through
 * instance, because the constructor is private.
 */
package com.oplus.cloud.protocol

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.oplus.cloud.CloudContext
import com.oplus.cloud.exceptions.ConnectServerException
import com.oplus.cloud.http.EncryptionInterceptor
import com.oplus.cloud.http.OkHttpProvider
import com.oplus.cloud.status.Device
import com.oplus.cloud.utils.MD5Utils
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import okhttp3.Headers.Companion.headersOf
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

open class HttpClientHelper private constructor() {
    /**
     * The companion object creates the only instance, sHttpClient, so every request sent from this
     * class goes through this one client.
     */
    private val mHttpClient: OkHttpClient = OkHttpProvider.provide()

    /**
     * A ConnectServerException is rethrown as it is, and any other IOException is wrapped in a new
     * ConnectServerException. As a result, network I/O failures reach callers as that one type.
     */
    @Throws(ConnectServerException::class)
    private fun execute(request: Request): Response {
        return try {
            mHttpClient.newCall(request).execute()
        } catch (e: ConnectServerException) {
            throw e
        } catch (e: IOException) {
            throw ConnectServerException(e)
        }
    }

    /**
     * Writes the flag into the caller's own map, so a map reused for a later call still carries
     * it. The JSON body gets EncryptionInterceptor's content type and is sent through post.
     */
    open fun encryptPost(headers: MutableMap<String, String>, url: String, jsonStr: String): Response? {
        headers["Encryption-Interceptor-Is-Encrypted"] = java.lang.Boolean.TRUE.toString()
        val requestBody = jsonStr.toRequestBody(EncryptionInterceptor.CONTENT_TYPE)
        val response: Response?
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "----do post()----- encryptPost")
        response = post(headers, url, requestBody)
        return response
    }

    /**
     * Returns null without any network call when url is empty. Otherwise it builds a POST through
     * buildRequest and runs it with execute, which throws on I/O failure.
     */
    @Throws(ConnectServerException::class)
    open fun post(headers: Map<String, String>, url: String, paramBody: RequestBody): Response? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val request = buildRequest(headers, url, POST, paramBody)
        // contentLength is read only for the log line. An IOException from it is printed and the
        // request still goes out.
        try {
            val buffer = paramBody.contentLength()
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "----do post()-----"
                    + "\nrequest:[" + request.method + " " + request.url
                    + "], headers:[" + request.headers.names().toString()
                    + "], ContentLenght:[" + buffer
                    + "]")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val response: Response?
        response = execute(request)
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "-----response-----response:[ "
                + (if (response != null) response.toString() else " null!")
                + "]")
        return response
    }

    /**
     * Builds one multipart form with five parts for each FileParam: fileName, fileType, md5, app,
     * and the file content under the part name image. A null md5 or a null app is sent as an empty
     * field rather than left out.
     */
    @Deprecated("")
    open fun postFile(
        headers: Map<String, String>,
        url: String, content: String?,
        fileInfoList: Array<FileParam>?,
        app: String?
    ): Response? {
        val multipartBodyBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        val response: Response?
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "----do post()-----"
                    + "request:[ " + content
                    + "], headers:[" + headers.keys.toString()
                    + "]")
        // Parts are added in list order. With two files, the fileName, fileType, md5, app and
        // image fields each appear twice, grouped file by file.
        if (fileInfoList != null) {
            for (fileInfo in fileInfoList) {
                val fileName = fileInfo.file.name
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "-----post----- fileName: [" + fileName + "]"
                            + ", md5: [" + fileInfo.md5 + "]")
                multipartBodyBuilder.addPart(
                    headersOf(
                        "Content-Disposition",
                        "form-data; name=\"fileName\""
                    ),
                    fileName.toRequestBody(null)
                )
                multipartBodyBuilder.addPart(
                    headersOf(
                        "Content-Disposition",
                        "form-data; name=\"fileType\""
                    ),
                    fileInfo.type.toRequestBody(null)
                )
                multipartBodyBuilder.addPart(
                    headersOf(
                        "Content-Disposition",
                        "form-data; name=\"md5\""
                    ),
                    fileInfo.md5.orEmpty().toRequestBody(null)
                )
                multipartBodyBuilder.addPart(
                    headersOf(
                        "Content-Disposition",
                        "form-data; name=\"app\""
                    ),
                    app.orEmpty().toRequestBody(null)
                )
                // The file is streamed from disk when the body is written. It is sent with the
                // form-urlencoded media type, and its own name is used as the filename attribute.
                val createBody: RequestBody =
                    fileInfo.file.asRequestBody("application/x-www-form-urlencoded".toMediaType())
                multipartBodyBuilder.addPart(
                    headersOf(
                        "Content-Disposition",
                        "form-data; name=\"image\"; filename=\"$fileName\""
                    ), createBody
                )
            }
        }
        val multipartBody = multipartBodyBuilder.build()
        // This request is built directly with toHeaders and the url, rather than through
        // buildRequest as post does.
        val request = Request.Builder()
            .headers(headers.toHeaders()).url(url).post(multipartBody)
            .build()
        response = execute(request!!)
        val builder = StringBuilder()
        builder.append("-----response-----body: [")
            .append(multipartBody.toString())
            .append("], response: [")
        builder.append(if (response != null) response.toString() else " null!").append("]")
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, builder.toString())
        return response
    }

    /**
     * Sends a single file in the same five-part layout as the other postFile. Here fileType is
     * empty, the md5 is computed from the file by MD5Utils, and app is fixed to note. It returns a
     * Response or throws ConnectServerException from execute.
     */
    @Throws(ConnectServerException::class)
    open fun postFile(headers: Map<String, String>, url: String, srcFile: File): Response {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "-----post file-----")
        val multipartBodyBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        val response: Response?
        val fileName = srcFile.name
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "-----post----- fileName: [$fileName]")
        multipartBodyBuilder.addPart(
            headersOf(
                "Content-Disposition",
                "form-data; name=\"fileName\""
            ),
            fileName.toRequestBody(null)
        )
        multipartBodyBuilder.addPart(
            headersOf(
                "Content-Disposition",
                "form-data; name=\"fileType\""
            ),
            "".toRequestBody(null)
        )
        // The checksum is computed here before the request is sent, and buildHttpRequestHeaders
        // sets PRIRAVEL-FILE-VERIFY to md5 alongside it.
        multipartBodyBuilder.addPart(
            headersOf(
                "Content-Disposition",
                "form-data; name=\"md5\""
            ),
            MD5Utils.getMD5(srcFile).toRequestBody(null)
        )
        multipartBodyBuilder.addPart(
            headersOf(
                "Content-Disposition",
                "form-data; name=\"app\""
            ),
            "note".toRequestBody(null)
        )
        val createBody: RequestBody =
            srcFile.asRequestBody("application/x-www-form-urlencoded".toMediaType())
        multipartBodyBuilder.addPart(
            headersOf(
                "Content-Disposition",
                "form-data; name=\"image\"; filename=\"$fileName\""
            ), createBody
        )
        val multipartBody = multipartBodyBuilder.build()
        val request = Request.Builder()
            .headers(headers.toHeaders()).url(url).post(multipartBody)
            .build()
        response = execute(request!!)
        val builder = StringBuilder()
        builder.append("-----response-----body: [")
            .append(multipartBody.toString())
            .append("], response: [")
        builder.append(if (response != null) response.toString() else " null!").append("]")
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, builder.toString())
        return response
    }

    open fun getFile(
        headers: Map<String, String>,
        url: String,
        params: Map<String, String>?
    ): Response? {
        var temp: HttpUrl? = null
        try {
            temp = url.toHttpUrl()
        } catch (e1: IllegalArgumentException) {
        }

        val builder = temp!!.newBuilder()
        if (params != null) {
            for (key in params.keys) {
                builder.addQueryParameter(key, params[key])
            }
        }

        temp = builder
            .build()
        val targetUrl = temp!!.toString()
        val uu: URL
        // The built URL is parsed by java.net.URL, and a MalformedURLException there is rethrown
        // wrapped in a RuntimeException.
        try {
            uu = URL(targetUrl)
        } catch (e: MalformedURLException) {
            throw RuntimeException(e)
        }

        val urlStr = uu.toString()
        // If the string form is empty, the method returns null and sends no request.
        if (TextUtils.isEmpty(urlStr)) {
            return null
        }

        var request: Request? = null
        try {
            request = buildRequest(headers, URL(targetUrl).toString(), GET, null)
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "get() request=" + request.method + " " + request.url)
            val response = execute(request)
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "response=" + response.toString())
            return response
        } catch (e: MalformedURLException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Describes one upload for the deprecated postFile. file supplies both the part's name and its
     * content, while type and md5 fill their own form fields.
     */
    open class FileParam(
        val key: String?,
        val file: File,
        val type: String,
        val md5: String?
    )

    companion object {
        private const val TAG = "HttpClientHelper"

        /**
         * The single instance returned by instance, created when the companion object is
         * initialized.
         */
        private val sHttpClient: HttpClientHelper = HttpClientHelper()
        /**
         * Request kinds that buildRequest accepts. Any other value makes it throw
         * ConnectServerException.
         */
        private const val POST = 1
        private const val GET = 2

        /**
         * Throws ConnectServerException for an empty url, whereas post returns null in that case.
         * Headers are added with addHeader, so each map entry is appended. POST needs a non-null
         * paramBody, and GET ignores paramBody.
         */
        @Throws(ConnectServerException::class)
        private fun buildRequest(
            headers: Map<String, String>, url: String,
            requestType: Int, paramBody: RequestBody?
        ): Request {
            if (TextUtils.isEmpty(url)) {
                throw ConnectServerException("url is isEmpty")
            }
            val builder = Request.Builder()
            for (key in headers.keys) {
                val value = headers[key]
                builder.addHeader(key, value!!)
            }
            when (requestType) {
                POST -> {
                    builder.url(url)
                    builder.post(paramBody!!)
                }
                GET -> {
                    builder.url(url)
                    builder.method("GET", null)
                }
                else -> throw ConnectServerException()
            }
            return builder.build()
        }

        /**
         * Starts from getProtocolConfigHeader and adds the token in the form
         * mobileNote:v1:<token>, plus a fixed md5 file-verify value. For example, token abc yields
         * the header value mobileNote:v1:abc.
         */
        @JvmStatic
        fun buildHttpRequestHeaders(cloudContext: CloudContext): HashMap<String, String> {
            val token = cloudContext.account.token
            val headers = getProtocolConfigHeader(cloudContext.context)
            headers["PRIRAVEL-TOKEN"] = "mobileNote:v1:$token"
            headers["PRIRAVEL-FILE-VERIFY"] = "md5"
            return headers
        }

        /**
         * Returns a new mutable map on every call, so callers such as buildHttpRequestHeaders can
         * add entries without affecting other calls. PRIRAVEL-TIMESTAMP holds the epoch
         * milliseconds at the moment of the call, so a map kept and reused later carries that
         * earlier time.
         */
        @JvmStatic
        fun getProtocolConfigHeader(context: Context): HashMap<String, String> {
            val hashMap = HashMap<String, String>()
            hashMap["PRIRAVEL-IMEI"] = Device.getDeviceIMEI(context)
            hashMap["PRIRAVEL-TIMESTAMP"] = System.currentTimeMillis().toString()
            hashMap["PRIRAVEL-MODEL"] = Device.getDeviceModel()
            hashMap[ProtocolTag.HEADER_OS_VERSION] = Device.getOSVersion()
            hashMap["PRIRAVEL-ANDROID"] = Device.getAndroidVersion()
            hashMap["PRIRAVEL-APP"] = Device.getAPPVersion(context)
            hashMap["PRIRAVEL-LOCATION"] = Device.getLanguage()
            hashMap["PRIRAVEL-PACKAGE-NAME"] = Device.getAPPPackageName(context)
            hashMap["PRIRAVEL-GRAY"] = "V2"
            return hashMap
        }

        /**
         * Java callers get a static getter through JvmStatic, and every call returns the same
         * sHttpClient.
         */
        @JvmStatic
        val instance: HttpClientHelper
            get() = sHttpClient
    }
}
