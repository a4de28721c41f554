/*
 * Sends two kinds of HTTP request through one OkHttp client, built lazily and held by a single
 * process-wide instance: a JSON POST asking for the skin and paragraph-style list, and a GET
 * fetching a resource. For the list, it fills a SummaryListReq with the brand, the aids chosen by
 * device type and a hash of the device GUID, attaches cached headers, and enqueues the call with
 * the caller's callback. The device hash and header map are computed on first use and then kept on
 * the instance for later calls. Failures while building the list request are only logged, while
 * failures building the GET are also reported to its callback.
 */
package com.oplus.note.downloader.core

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.oplus.cloud.status.Device
import com.oplus.note.downloader.protocol.SummaryListReq
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusSystemPropertiesProxy
import com.platform.usercenter.tools.algorithm.MD5Util
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class SkinDownloader {

    /**
     * Built on the first request. Each of the connect, read and write phases has a 30 second
     * limit.
     */
    private val client: Lazy<OkHttpClient> = lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(RequestBodyLogInterceptor(this))
            .build()
    }


    /**
     * Stays empty until downloadSkinList hashes the GUID. If hashing yields null it stays empty,
     * and the next call tries again.
     */
    private var deviceMd5 = ""


    /**
     * Filled once by addHeaders when still empty, then reused for every list request.
     */
    private val headers = HashMap<String, String>()

    companion object {
        @JvmStatic
        val instance: SkinDownloader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SkinDownloader() }

        // Maps the device type to aid entries. For example, "foldScreen" yields four entries: the
        // skin and the paragraph style, each with the filter values common and foldScreen.
        // "tablet" yields only the tablet paragraph style, and any other type yields an empty
        // list.
        fun buildAids(): ArrayList<SummaryListReq.Aid> {
            val aids = ArrayList<SummaryListReq.Aid>()
            val deviceType = DeviceUtil.getDeviceType()
            when (deviceType) {
                "common" -> {
                    // commons
                    aids.add(SummaryListReq.Aid("note-skin-v1").apply {
                        filter.value = "common"
                    })
                    aids.add(SummaryListReq.Aid("note-paragraph-style-v1").apply {
                        filter.value = "common"
                    })
                }

                "tablet" -> {
                    aids.add(SummaryListReq.Aid("note-paragraph-style-v1").apply {
                        filter.value = "tablet"
                    })
                }

                "foldScreen" -> {
                    // commons
                    aids.add(SummaryListReq.Aid("note-skin-v1").apply {
                        filter.value = "common"
                    })

                    aids.add(SummaryListReq.Aid("note-skin-v1").apply {
                        filter.value = "foldScreen"
                    })

                    aids.add(SummaryListReq.Aid("note-paragraph-style-v1").apply {
                        filter.value = "common"
                    })

                    aids.add(SummaryListReq.Aid("note-paragraph-style-v1").apply {
                        filter.value = "foldScreen"
                    })
                }
            }
            return aids
        }
    }

    /**
     * 请求皮肤、段首样式列表
     */
    fun downloadSkinList(url: String, context: Context, callback: SummaryListCallback) {
        NoteLoggers.networkLogger.log(Log.DEBUG, "NetworkRequest", "[SkinDownloader] downloadSkinList")
        kotlin.runCatching {
            val req = SummaryListReq()

            with(req.condition) {
                brand = OsConfigurations.getBrand(Build.BRAND).toString()
            }

            req.aids = buildAids().toList()

            // 请求的时候再去计算deviceMd5
            if (deviceMd5.isEmpty()) {
                deviceMd5 = MD5Util.md5Hex(Device.getGuid()) ?: ""
            }
            NoteLoggers.networkLogger.log(Log.DEBUG, "HttpHelper", "downloadSkinAndParaStyleList md5 = $deviceMd5")
            // Throwing here aborts the request. runCatching turns it into a logged error, and the
            // callback is not called.
            if (deviceMd5.isEmpty()) {
                throw IllegalArgumentException("md5 isEmpty")
            }
            req.devId = deviceMd5
            Request.Builder().apply {
                // Only the first request builds the header map. Later requests copy the stored
                // entries.
                if (headers.isEmpty()) {
                    addHeaders()
                }
                headers.forEach {
                    addHeader(it.key, it.value)
                }
                val gson = Gson()
                // The JSON body carries every SummaryListReq field, including devId, aids and the
                // brand condition.
                val jsonStr = gson.toJson(req)
                val mediaType = "application/json; charset=utf-8".toMediaType()
                val body = jsonStr.toRequestBody(mediaType)
                post(body)
            }.apply {
                // A malformed url makes the builder throw, and runCatching catches it like any
                // other build failure.
                url(url)
            }.build().also {
                // The call runs asynchronously, and the callback receives either the response or
                // the network failure.
                client.value.newCall(it).enqueue(callback)
            }

        }.onFailure {
            NoteLoggers.error.log(Log.ERROR, "HttpHelper", "downSkinList error: ${it}")
        }
    }

    /**
     * 以GET方式下载皮肤资源
     */
    fun downloadSkin(url: String, callback: Callback) {
        // Errors from building the request, such as a malformed url, are logged and reported to the
        // callback, so the task waiting on it is released.
        try {
            val req = Request.Builder().apply {
                // A GET carries no body, hence the null.
                method("GET", null)
            }.apply {
                url(url)
            }.build()
            client.value.newCall(req).enqueue(callback)
        } catch (e: Exception) {
            NoteLoggers.networkLogger.log(Log.ERROR, "HttpHelper", "downSkin e = $e")
            // No request could be built from the url, so the call handed over is one never sent.
            callback.onFailure(client.value.newCall(Request.Builder().url("http://localhost/").build()), IOException(e))
        }
    }

    private fun addHeaders() {
        // The osVersion header is derived from this value: "V13.1" becomes "ColorOS13.1" because
        // every V is replaced regardless of case, "13.1" becomes "ColorOS13.1", and an empty value
        // becomes "ColorOS".
        val systemVer = OplusBuildProxy.getStringOrDefault("")
        if (systemVer.startsWith("V", true)) {
            headers["osVersion"] = systemVer.replace("V", "ColorOS", true)
        } else {
            headers["osVersion"] = "ColorOS$systemVer"
        }
        headers["Content-Type"] = "application/json"
        // The language header is fixed and does not follow the device locale.
        headers["language"] = "zh-CN"
        headers["model"] = OplusSystemPropertiesProxy.model
        headers["androidVersion"] = "Android${OplusSystemPropertiesProxy.androidVersion}"
        headers["otaVersion"] = OplusSystemPropertiesProxy.otaVersion
        headers["infVersion"] = "2"
    }

}
