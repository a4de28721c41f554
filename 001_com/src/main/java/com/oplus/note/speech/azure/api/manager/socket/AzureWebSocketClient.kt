/*
 * Streams recorded audio to a speech-recognition service over an OkHttp WebSocket and turns its
 * JSON replies into SpeechCallback events. init builds a signed upgrade request and opens the
 * socket. The listener sends a start command when the socket opens, while writeAudio pushes binary
 * frames and stop sends an empty frame to end the stream. Replies with code 200 drive onStart,
 * onResult and, after "final", a normal close whose onClosed reports onFinish. The stopped flag,
 * set by stop and cleared by init, keeps audio and error reports from being forwarded once the
 * caller has ended the session.
 */
package com.oplus.note.speech.azure.api.manager.socket

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.adapter.SystemPropertiesAdapter
import com.oplus.note.osdk.proxy.OplusSystemPropertiesProxy
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.speech.azure.api.AzureSpeechServiceClient
import com.oplus.note.speech.azure.api.manager.SpeechCallback
import com.oplus.note.speech.azure.api.manager.SpeechEngine
import java.nio.ByteBuffer
import kotlin.text.Charsets
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.apache.commons.codec.digest.DigestUtils
import org.json.JSONException
import org.json.JSONObject

class AzureWebSocketClient : SpeechEngine {
    private var callback: SpeechCallback? = null
    var webSocket: WebSocket? = null
    var language: String? = null
    /**
     * True after stop until the next init. While set, audio is dropped and failure or error codes
     * are not forwarded to the callback.
     */
    private var stopped = false

    override fun setClient(callback: AzureSpeechServiceClient) {
        this.callback = callback
    }

    /**
     * Empty input sends nothing, and audio passed while webSocket is null is silently dropped.
     */
    override fun writeAudio(bs: ByteArray) {
        if (stopped) {
            return
        }
        val length = bs.size
        // audio is sent in frames of at most 1280 bytes
        val step = 1280
        var start = 0
        var end = step
        // For 3000 bytes the frames are 0..1280, 1280..2560 and 2560..3000. The last end is
        // clamped to length, so start lands exactly on length and the loop ends.
        while (start != length) {
            if (end >= length) {
                end = length
            }
            val bf = ByteArray(end - start)
            System.arraycopy(bs, start, bf, 0, bf.size)
            val buffer = ByteBuffer.wrap(bf)
            webSocket?.send(buffer.toByteString())
            start = end
            end += step
        }
    }

    override fun stop() {
        NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "WebAzureService", "stop()")
        stopped = true
        // An empty binary frame marks the end of the audio.
        webSocket?.send(ByteString.EMPTY)
    }

    /**
     * Returns false without opening a socket when no domain is found. Otherwise it returns true as
     * soon as the connect is queued, before the handshake has finished.
     */
    override fun init(context: Context, language: String?): Boolean {
        var domain = ""
        val telecom = ""
        if (TextUtils.isEmpty(telecom).not()) {
            domain = telecom
        } else if (AppFeatureHelper.isFeatureSupported(
                context,
                "com.oplus.note.speech_url_domain",
                "com.oplus.note.speech_url_domain"
            )
        ) {
            // A null result becomes "", which the isEmpty check below turns into a false return.
            domain = AppFeatureProviderUtils.b(
                context.contentResolver,
                "com.oplus.note.speech_url_domain",
                "String"
            ) ?: ""
            NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "WebAzureService", " connect isSpeechFeatureSupport true")
            domain = "wss://$domain/microsoft/ast"
        }
        // Stored before the socket is created because onOpen reads this field for the start
        // command.
        this.language = language
        if (TextUtils.isEmpty(domain)) {
            NoteLoggers.speechRecognizedLogger.log(Log.WARN, "WebAzureService", "connect url is empty")
            return false
        }
        val requestBuilder: Request.Builder = Request.Builder()
        requestBuilder.url(domain)
        val headerParam = HashMap<String, String?>()
        headerParam["model"] = OplusSystemPropertiesProxy.model
        headerParam["otaVersion"] = OplusSystemPropertiesProxy.otaVersion
        headerParam["romVersion"] = OplusSystemPropertiesProxy.romVersion
        headerParam["colorOSVersion"] = OplusBuildProxy.getStringOrDefault("V11.0")
        headerParam["androidVersion"] = OplusSystemPropertiesProxy.androidVersion
        headerParam["uRegion"] = SystemPropertiesAdapter.getString("persist.sys.oplus.region")
        // Falls back to "en-US" when no language was passed.
        headerParam["uLang"] = this.language ?: "en-US"
        headerParam["clientVersionCode"] = "12101006"
        headerParam["clientPackage"] = context.packageName
        val ts = "${System.currentTimeMillis()}"
        headerParam["timeStamp"] = ts
        // The signature is the SHA-256 hex of the app id, the same timestamp sent in timeStamp,
        // the literal "null" and the secret, so ts must be the value placed in the header.
        val sign = "YOUR_APP_ID" + ts + "null" + "YOUR_APP_SECRET"
        headerParam["sign"] = DigestUtils.sha256Hex(sign)
        headerParam["appId"] = "YOUR_APP_ID"
        val headerBuilder: Headers.Builder = Headers.Builder()
        for (key in headerParam.keys) {
            val value = headerParam[key]
            // Every header value must be non-null. A null system property makes the !! throw and
            // init fails with an exception.
            headerBuilder.add(key, value!!)
        }
        val headers: Headers = headerBuilder.build()
        requestBuilder.headers(headers)
        val request: Request = requestBuilder.build()
        webSocket = OkHttpClient().newWebSocket(request, listener)
        // Reset only after the new socket exists, so a reused instance accepts audio again.
        stopped = false
        return true
    }

    val listener = object : WebSocketListener() {
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "WebAzureService", "onClosed->$webSocket  code=$code  reason=$reason")
            // Events from an older socket, replaced by a later init, are ignored so they cannot
            // finish the current session.
            if (this@AzureWebSocketClient.webSocket !== webSocket) {
                return
            }
            callback?.onFinish()
            this@AzureWebSocketClient.webSocket = null
            // Clearing the callback means no further events reach the client after onFinish.
            callback = null
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "WebAzureService", "onClosing->$webSocket  code=$code  reason=$reason")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            val builder = NoteLoggers.speechRecognizedLogger
            builder.log(Log.DEBUG, "WebAzureService", "onFailure->$webSocket  t=$t  response=$response" + " isStop：$stopped")
            try {
                // A missing response or body is read as an empty string, which takes the plain
                // onError(null) branch.
                val body = String(response?.body?.bytes() ?: ByteArray(0), Charsets.UTF_8)
                NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "WebAzureService", "onFailure->body:$body  message:${response?.message}")
                if (!stopped) {
                    if (body.isNotEmpty()) {
                        val failureResult = Gson().fromJson(body, AsrFailResponse::class.java)
                        builder.log(Log.DEBUG, "WebAzureService", "onFailure->failureResult:$failureResult")
                        // Only code "1005" is passed on to the client. Any other parsed code is
                        // reported as a null error.
                        if (failureResult.code == "1005") {
                            callback?.onError(failureResult.code)
                        } else {
                            callback?.onError(null)
                        }
                        this@AzureWebSocketClient.webSocket?.close(1002, response?.message)
                    } else {
                        callback?.onError(null)
                        this@AzureWebSocketClient.webSocket?.close(1002, response?.message)
                    }
                }
            } catch (e: JsonSyntaxException) {
                NoteLoggers.speechRecognizedLogger.errorWithThrowable("WebAzureService", "onFailure catch e: ${e.message}", e)
                // A body that is not valid JSON is reported even after stop, because this catch
                // does not check stopped.
                callback?.onError(null)
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            var baseCode: String? = null
            var baseMsg: String? = null
            var baseAction: String? = null
            var asrData: AsrData? = null
            val builder = NoteLoggers.speechRecognizedLogger
            try {
                // Fields are read in order, so a JSONException part way leaves the earlier ones
                // set. For example, a reply with action, code and msg but no data keeps baseCode
                // "200" with asrData null, and a "result" then reports nothing.
                val rootJsonObject = JSONObject(text)
                baseAction = rootJsonObject.getString("action")
                baseCode = rootJsonObject.getString("code")
                baseMsg = rootJsonObject.getString("msg")
                rootJsonObject.getString("requestId")
                val data = rootJsonObject.getJSONObject("data")
                val baseJsonObject = data.getJSONObject("asr").getJSONObject("base")
                val asr = baseJsonObject.getString("asr")
                val connectNum = baseJsonObject.getString("connectNum")
                val eof = baseJsonObject.getInt("eof")
                val asrBase = AsrBase().apply {
                    this.asr = asr
                    this.connectNum = connectNum
                    this.eof = eof
                }
                asrData = AsrData(Asr(asrBase))
                builder.log(Log.DEBUG, "WebAzureService", "getAsrResponse baseConnectNum: $connectNum, asrBase: $asrBase")
            } catch (e: JSONException) {
                NoteLoggers.speechRecognizedLogger.error("WebAzureService", "getAsrResponse e: ${e.message}")
            }
            builder.log(Log.DEBUG, "WebAzureService", "onMessage->$webSocket   text=$text")
            val code200 = "200"
            val codeNoWave1 = "1000"
            val codeNoWave2 = "1001"
            when {
                baseCode == code200 -> {
                    when (baseAction) {
                        "text" -> {
                            this@AzureWebSocketClient.callback?.onStart()
                        }

                        "result" -> {
                            // For base {"asr":"hi","eof":1} this calls onResult("hi", true). Any
                            // other eof value gives false.
                            asrData?.asr?.base?.let { base ->
                                this@AzureWebSocketClient.callback?.onResult(base.asr, base.eof == 1)
                            }
                        }

                        "final" -> {
                            // The close call sits inside the log string, so deleting this log line
                            // would also stop the socket from closing after "final". That normal
                            // close leads to onClosed and then onFinish.
                            builder.log(Log.DEBUG, "WebAzureService", "onMessage->  mWebSocket?.close(1000,)  close=${this@AzureWebSocketClient.webSocket?.close(1000, baseMsg)}")
                        }
                    }
                }

                // Codes 1000 and 1001 are forwarded as errors and the socket is closed normally,
                // unless stop was already called.
                baseCode == codeNoWave1 || baseCode == codeNoWave2 -> {
                    if (!stopped) {
                        callback?.onError(baseCode)
                        builder.log(Log.DEBUG, "WebAzureService", "onMessage->  mWebSocket?.close(1000,)  close=${this@AzureWebSocketClient.webSocket?.close(1000, baseMsg)}")
                    }
                }

                else -> {
                    if (!stopped) {
                        // Unknown codes, or replies with no readable code, close the socket
                        // without an error callback. As above, the close runs only because it is
                        // part of the logged string.
                        builder.log(Log.DEBUG, "WebAzureService", "onMessage->  mWebSocket?.close(1000,)  close=${this@AzureWebSocketClient.webSocket?.close(1000, baseMsg)}")
                    }
                }
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
            NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "WebAzureService", "onMessage->$webSocket   bytes=$bytes")
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "WebAzureService", "onOpen->$webSocket   response=$response")
            val json = JsonObject()
            json.addProperty("command", "start")
            json.addProperty("language", language)
            NoteLoggers.speechRecognizedLogger.log(Log.DEBUG, "WebAzureService", "sendSetLanguage = $json" + " ")
            // Sends the start command with the stored language as text before any audio frame
            // follows, using the field rather than the listener's webSocket parameter.
            this@AzureWebSocketClient.webSocket?.send(json.toString())
        }
    }
}
